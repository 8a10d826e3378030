package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/** The smooth volume and wall tools: a smooth outline on the floor, then its height. */
public final class AutoVolumeMeasure extends RulerPolygon {
    public AutoVolumeMeasure(ARulerActivity activity, AutoPolygonMeasure base, ViewContext viewContext) {
        super(activity, base, viewContext);
    }
}
