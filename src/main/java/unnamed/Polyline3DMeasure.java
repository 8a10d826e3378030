package unnamed;

import android.content.Context;

/**
 * A polyline through points in space (on the planes the depth fit finds), not bound to one plane:
 * after the first tap it follows the aim and drops a node every nodeSpacing, as the smooth
 * polyline does; the next tap ends it.
 */
public final class Polyline3DMeasure extends AutoPolygonMeasure {
    public Polyline3DMeasure(Context context, ViewContext viewContext) {
        super(context, viewContext);
        measureType = RulerType.POLYLINE_3D;
        closed = false;
        syncTypeToState();
    }
}
