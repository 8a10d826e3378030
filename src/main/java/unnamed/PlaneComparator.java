/*
 * Sorts tracked planes by their distance field in ascending order, so nearest comes first.
 */
package unnamed;

import java.util.Comparator;

/** Nearest plane first. */
public final class PlaneComparator implements Comparator<TrackedPlane> {
    @Override
    public final int compare(TrackedPlane a, TrackedPlane b) {
        return Float.compare(a.distance, b.distance);
    }
}
