package unnamed;

import java.util.Comparator;

/** Newest candidate first. */
public final class ReverseTimeComparator implements Comparator<CircleCandidate> {
    @Override
    public final int compare(CircleCandidate a, CircleCandidate b) {
        return Long.compare(b.timestamp(), a.timestamp());
    }
}
