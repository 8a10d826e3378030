package unnamed;

import android.content.Context;

/**
 * The room plan: a polygon of wall corners on the floor that closes when a new corner is set
 * within 20 px of the first one on screen.
 */
public final class PlanMeasure extends PolygonMeasurement {
    public static final float CLOSE_DISTANCE_PX = 20.0f;

    public PlanMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
        measureType = RulerType.PLAN;
        syncTypeToState();
    }

    @Override
    public final boolean addPoint(Vector3 vector) {
        int n = projectedPoints.size();
        if (n >= 4) {
            Segment first = projectedPoints.get(0);
            Segment last = projectedPoints.get(n - 1);
            float dx = first.point.x - last.point.x, dy = first.point.y - last.point.y;
            if (dx * dx + dy * dy < CLOSE_DISTANCE_PX * CLOSE_DISTANCE_PX) {
                transformedPoints.get(transformedPoints.size() - 1).set(transformedPoints.get(0));
                closed = true;
                hitTestEnabled = true;
                return true;
            }
        }
        return super.addPoint(vector);
    }
}
