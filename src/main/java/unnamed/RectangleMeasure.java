package unnamed;

import android.content.Context;


/**
 * A rectangle on the plane: two taps set one side, the aim then sets the width at right angles to
 * it, and a third tap ends it. The corners are A, B, B + h, A + h, closed back to A.
 */
public final class RectangleMeasure extends PolygonMeasurement {
    public RectangleMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
        measureType = RulerType.RECTANGLE;
        maxPoints = 5;
        closed = false;
        syncTypeToState();
    }

    @Override
    public final boolean addPoint(Vector3 vector) {
        if (transformedPoints.size() >= 3) {
            hitTestEnabled = true;
            return true;
        }
        return super.addPoint(vector);
    }

    @Override
    public final void updateLastPoint(Vector3 point) {
        if (transformedPoints.size() < 3) {
            super.updateLastPoint(point);
            return;
        }
        Vector3 cursor = toAnchorSpace(point);
        if (cursor == null) return;
        Vector3 a = transformedPoints.get(0);
        Vector3 b = transformedPoints.get(1);
        // The side's direction in the plane (anchor x/z), and the cursor's offset at right angles to it.
        float ux = b.x - a.x, uz = b.z - a.z;
        float len = (float) Math.sqrt(ux * ux + uz * uz);
        if (len < 1e-6f) return;
        ux /= len;
        uz /= len;
        float px = cursor.x - b.x, pz = cursor.z - b.z;
        float along = px * ux + pz * uz;
        float hx = px - along * ux, hz = pz - along * uz;
        while (transformedPoints.size() < 5) {
            transformedPoints.add(new Vector3(a));
            projectedPoints.add(new Segment());
        }
        transformedPoints.get(2).setComponents(b.x + hx, b.y, b.z + hz);
        transformedPoints.get(3).setComponents(a.x + hx, a.y, a.z + hz);
        transformedPoints.get(4).set(a);
    }

    /** The finished rectangle is closed, with the area of its four corners. */
    @Override
    public final void finishShape() {
        closed = true;
        area = Math.abs(PolygonUtils.areaOf(toPlaneCoords(transformedPoints)));
        super.finishShape();
    }
}
