package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/**
 * The HEIGHT tool: a base point on the floor, then a second point straight above it at the height
 * the aim points to (e.g. on a wall). The label shows the vertical length.
 */
public final class HeightMeasure extends PolygonMeasurement {
    public HeightMeasure(ARulerActivity activity, ViewContext viewContext) {
        super(activity, viewContext);
        maxPoints = 2;
        closed = false;
        reversed = true;
        showFill = false;
        filled = false;
        measureType = RulerType.HEIGHT;
        syncTypeToState();
    }

    /** The moving point keeps the base's horizontal position and takes only the aim's height. */
    @Override
    public void updateLastPoint(Vector3 point) {
        if (transformedPoints.size() >= 2) {
            // Both in world space, where y is up.
            Vector3 base = toWorldSpace(transformedPoints.get(0));
            point = new Vector3(base.x, point.y, base.z);
        }
        super.updateLastPoint(point);
    }
}
