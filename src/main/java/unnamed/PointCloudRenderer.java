package unnamed;

import android.graphics.Canvas;

import com.google.ar.core.PointCloud;

import java.util.ArrayList;

/** Feature points of the current frame, drawn as dots on the overlay canvas while planes are shown. */
public final class PointCloudRenderer {
    public interface Drawable {
        void draw(Canvas canvas, float[] viewProjection, int width, int height);
    }

    public volatile boolean visible;
    public final ArrayList<Drawable> drawables = new ArrayList<>();
    public PointCloud pointCloud;

    public final void update(PointCloud pointCloud) {
        this.pointCloud = pointCloud;
    }
}
