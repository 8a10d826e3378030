package unnamed;

import java.util.Comparator;

/** Farthest side face first, so nearer faces are drawn over it. */
public final class SegmentLengthComparator implements Comparator<RulerPolygon.SideFace> {
    @Override
    public final int compare(RulerPolygon.SideFace a, RulerPolygon.SideFace b) {
        return Float.compare(b.length, a.length);
    }
}
