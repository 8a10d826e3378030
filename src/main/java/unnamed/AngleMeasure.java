package unnamed;

import android.graphics.Canvas;

import com.alreno.aruler.ar.ARulerActivity;

import java.util.List;

/**
 * The ANGLE tool: three points, the middle one the vertex. The two arms are drawn as an open
 * polyline and the angle between them is shown in degrees at the vertex.
 */
public final class AngleMeasure extends PolygonMeasurement {
    public volatile float angle;

    public AngleMeasure(ARulerActivity activity, ViewContext viewContext) {
        super(activity, viewContext);
        maxPoints = 3;
        closed = false;
        reversed = true;
        showFill = false;
        filled = false;
        // The arms carry no length labels; the vertex carries the angle.
        labelMode = LabelMode.OFF;
        measureType = RulerType.ANGLE;
        syncTypeToState();
    }

    /** The angle at vertex between the arms toward a and b, in degrees (0 to 180). */
    public static float angleAt(Vector3 a, Vector3 vertex, Vector3 b) {
        Vector3 armA = a.subtract(vertex);
        Vector3 armB = b.subtract(vertex);
        float lengths = armA.length() * armB.length();
        if (lengths == 0f) return 0f;
        double cos = Math.max(-1.0, Math.min(1.0, armA.dot(armB) / lengths));
        return (float) Math.toDegrees(Math.acos(cos));
    }

    @Override
    public void drawLabels(Canvas canvas) {
        super.drawLabels(canvas);
        List<Vector3> points = transformedPoints;
        if (points.size() < 3) return;
        angle = angleAt(points.get(0), points.get(1), points.get(2));
        Segment vertex = projectedPoints.get(1);
        if (!vertex.visible) return;
        String text = Math.round(angle) + getUnits();
        renderContext.drawCenterLabel(canvas, vertex.point.x, vertex.point.y, text, false, labelTextPaint, pointFillPaint, true);
    }
}
