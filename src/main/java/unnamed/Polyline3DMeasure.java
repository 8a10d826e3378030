package unnamed;

import android.content.Context;

/** A polyline through points in space (on the planes the depth fit finds), not bound to one plane. */
public final class Polyline3DMeasure extends PolygonMeasurement {
    public Polyline3DMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
        measureType = RulerType.POLYLINE_3D;
        closed = false;
        syncTypeToState();
    }
}
