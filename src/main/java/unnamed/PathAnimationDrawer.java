/*
 * Draws one animation frame for a path. It rebuilds the closed path from its points, measures it,
 * strokes a growing and fading piece of it, and advances its progress, removing the path from the
 * renderer's list once progress reaches 1.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.Arrays;
import java.util.function.Consumer;

public final class PathAnimationDrawer implements Consumer {
	public final AnimatedPathRenderer renderer;
	public final Canvas canvas;

	public PathAnimationDrawer(AnimatedPathRenderer renderer, Canvas canvas) {
		this.renderer = renderer;
		this.canvas = canvas;
	}

	@Override
	public final void accept(Object obj) {
		AnimatedPathRenderer.AnimatedPath animatedPath = (AnimatedPathRenderer.AnimatedPath) obj;
		AnimatedPathRenderer renderer = this.renderer;
		if (animatedPath != null) {
			PathMeasure measure = animatedPath.measure;
			Path path = animatedPath.path;
			PathUtils.fillPath(Arrays.asList(animatedPath.points), path);
			path.close();
			measure.setPath(path, true);
			animatedPath.length = measure.getLength();
			Paint paint = renderer.paint;
			Path segment = animatedPath.segment;
			float progress = animatedPath.progress;
			if (progress < 1.0F) {
				if (!path.isEmpty()) {
					segment.rewind();
					// Fade in and out over the animation
					paint.setAlpha((int) (Math.sin(animatedPath.progress * 3.141592653589793) * 255.0));
					float length = animatedPath.length;
					float current = animatedPath.progress;
					float end = length * current;
					// The piece runs from progress²·length to progress·length; with a length of
					// 100 and a progress of 0.5, that is 25 to 50.
					measure.getSegment(current * end, end, segment, true);
					this.canvas.drawPath(segment, paint);
				}
				// Steps of 0.025 finish the path after 40 frames.
				progress = animatedPath.progress + 0.025F;
				animatedPath.progress = progress;
			}
			if (progress >= 1.0F) {
				renderer.paths.remove(animatedPath);
			}
		}
	}
}
