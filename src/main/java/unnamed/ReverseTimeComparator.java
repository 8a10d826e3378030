/*
 * Orders circle candidates by timestamp, newest first.
 */
package unnamed;

import java.util.Comparator;

/** Newest candidate first. */
public final class ReverseTimeComparator implements Comparator<CircleShape> {
    @Override
    public final int compare(CircleShape a, CircleShape b) {
        // Passing b before a gives descending order.
        return Long.compare(b.timestamp(), a.timestamp());
    }
}
