package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.concurrent.CopyOnWriteArrayList;

/** Outlines found in the point cloud, drawn on the overlay while the point cloud is shown. */
public final class PolygonRenderer {
    public final CopyOnWriteArrayList<Vector3[]> items = new CopyOnWriteArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PolygonRenderer() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        paint.setColor(Color.CYAN);
    }
}
