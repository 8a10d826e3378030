package unnamed;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Outlines the detector found, each drawn once as a short stroke running round it and fading in
 * and out (PathAnimationDrawer steps them); a finished one is dropped.
 */
public final class AnimatedPathRenderer {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<AnimatedPath> paths = new CopyOnWriteArrayList<>();

    public AnimatedPathRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ArMeasureShape.lineStrokeWidth);
        paint.setColor(0xFFFFFFFF);
    }

    /** One outline: its shape's points, the path built from them and the animation's progress (0 to 1). */
    public static final class AnimatedPath {
        public final CirclePoints shape;
        public final Path path = new Path();
        public final Path segment = new Path();
        public final PathMeasure measure = new PathMeasure();
        public float length;
        public float progress;

        public AnimatedPath(CirclePoints shape) {
            this.shape = shape;
        }
    }
}
