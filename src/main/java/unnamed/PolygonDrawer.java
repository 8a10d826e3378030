/*
 * Strokes one world outline on the overlay canvas by projecting each point to the screen and
 * joining them into a closed path with the renderer's paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.function.Consumer;

/** Draws one world outline of the renderer, projected onto the screen. */
public final class PolygonDrawer implements Consumer<Vector3[]> {
    public final PolygonRenderer renderer;
    public final Canvas canvas;

    public PolygonDrawer(PolygonRenderer renderer, Canvas canvas) {
        this.renderer = renderer;
        this.canvas = canvas;
    }

    @Override
    public final void accept(Vector3[] points) {
        // A null array or a single point cannot form a line, so nothing is drawn.
        if (points == null || points.length < 2) return;
        Path path = new Path();
        for (int i = 0; i < points.length; i++) {
            Segment s = ArMeasureShape.projectPoint(points[i]);
            if (i == 0) path.moveTo(s.point.x, s.point.y);
            else path.lineTo(s.point.x, s.point.y);
        }
        // Closing joins the last point back to the first, so three points draw a triangle.
        path.close();
        canvas.drawPath(path, renderer.paint);
    }
}
