package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/**
 * The CUBE tool: a rectangle on the floor raised to a box. sides says how many of the
 * rectangle's sides are set by hand (two: the third and fourth follow).
 */
public final class CubeMeasure extends RulerPolygon {
    public int sides;

    public CubeMeasure(ARulerActivity activity, PolygonMeasurement base, ViewContext viewContext) {
        super(activity, base, viewContext);
    }
}
