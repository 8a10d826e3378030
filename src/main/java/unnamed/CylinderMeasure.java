package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/** The CYLINDER tool: a circle on the floor raised to a cylinder. */
public final class CylinderMeasure extends RulerPolygon {
    public CylinderMeasure(ARulerActivity activity, CircleMeasureView base, ViewContext viewContext) {
        super(activity, base, viewContext);
    }
}
