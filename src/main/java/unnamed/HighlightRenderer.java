/*
 * Draws a ring around one screen point of a shape, using the highlight colour and the shared line
 * width and icon size. One static Paint serves every call, so its colour and width are set again
 * on each draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.alreno.aruler.AppData;

/** Rings the handle the user is dragging, in the app's highlight colour. */
public final class HighlightRenderer {
    public static final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public static void drawPoint(Canvas canvas, ArMeasureShape shape, int pointIndex) {
        final Segment point = shape.getScreenPoints().get(pointIndex);
        // A point whose projection is marked not visible gets no ring.
        if (!point.visible) return;
        ringPaint.setColor(AppData.highlightColor);
        ringPaint.setStrokeWidth(ArMeasureShape.lineStrokeWidth);
        canvas.drawCircle(point.point.x, point.point.y, ArMeasureShape.iconSize, ringPaint);
    }
}
