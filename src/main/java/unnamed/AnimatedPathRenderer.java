package unnamed;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Outlines the detector found, each drawn once as a short stroke running round it and fading in
 * and out (PathAnimationDrawer steps them); a finished one is dropped.
 */
public final class AnimatedPathRenderer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<AnimatedPath> paths = new CopyOnWriteArrayList<>();
    /** Picks which of a frame's outlines is shown. */
    public final Random random = new Random();

    public AnimatedPathRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ArMeasureShape.lineStrokeWidth);
        paint.setColor(0xFFFFFFFF);
    }

    /** One outline: its points on screen (projected when it was found), the path built from them and the animation's progress (0 to 1). */
    public static final class AnimatedPath {
        public final Vec2[] points;
        public final Path path = new Path();
        public final Path segment = new Path();
        public final PathMeasure measure = new PathMeasure();
        public float length;
        public float progress;

        public AnimatedPath(TrackingResult shape) {
            points = new Vec2[shape.points3d.length];
            for (int i = 0; i < points.length; i++) {
                points[i] = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, shape.points3d[i], ArMeasureShape.screenWidth, ArMeasureShape.screenHeight).point;
            }
        }
    }
}
