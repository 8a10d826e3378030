/*
 * Sorts tracking results by validRatio, highest first.
 */
package unnamed;

import java.util.Comparator;

/** Best-backed ellipse first. */
public final class ShapeScoreComparator implements Comparator<TrackingResult> {
    @Override
    public final int compare(TrackingResult a, TrackingResult b) {
        return Float.compare(b.validRatio, a.validRatio);
    }
}
