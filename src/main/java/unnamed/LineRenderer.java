package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws the touch guide lines: each ray's segment from one unit behind to one unit in front of
 * its origin, projected to the screen, in the line colour over a wider shadow.
 */
public final class LineRenderer {
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Vector3 scratch = new Vector3();

    public LineRenderer(int color, int shadowColor) {
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ArMeasureShape.lineStrokeWidth);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(ArMeasureShape.lineStrokeWidth * 2f);
    }

    public void draw(Canvas canvas, List<CameraRay> rays) {
        for (CameraRay ray : rays) {
            scratch.setFromArray(ray.back);
            Segment a = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, scratch, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
            scratch.setFromArray(ray.front);
            Segment b = ScreenProjection.project(ArMeasureShape.viewProjectionMatrix, scratch, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
            if (!a.visible || !b.visible) continue;
            canvas.drawLine(a.point.x, a.point.y, b.point.x, b.point.y, shadowPaint);
            canvas.drawLine(a.point.x, a.point.y, b.point.x, b.point.y, linePaint);
        }
    }
}
