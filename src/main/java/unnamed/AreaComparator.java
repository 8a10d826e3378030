package unnamed;

import java.util.Comparator;

/** Orders edges longest first, so the strongest sides are combined into quads first. */
public final class AreaComparator implements Comparator<LineSegment> {
    @Override
    public int compare(LineSegment a, LineSegment b) {
        return Double.compare(b.length(), a.length());
    }
}
