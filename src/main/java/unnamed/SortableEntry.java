/*
 * Orders entries pinned first, then by group, order and rank, then by start and end key, with a
 * missing key first. A nested comparator orders entries by start key relative to the first entry's
 * primary key.
 */
package unnamed;

import java.util.Comparator;

public final class SortableEntry implements Comparable<SortableEntry> {

    public final boolean pinned;
    public final int group;
    public final int order;
    public final int rank;
    public final EntryBounds bounds;
    public final boolean visible;
    public final SortKey primaryKey;
    public final SortKey startKey;
    public final SortKey endKey;

    /**
     * Arguments take the start key before the primary key, unlike the field order; swapping them
     * still compiles but changes sorting.
     */
    public SortableEntry(boolean pinned, int group, int order, int rank, EntryBounds bounds, boolean visible, SortKey startKey, SortKey primaryKey, SortKey endKey) {

        this.pinned = pinned;
        this.group = group;
        this.order = order;
        this.rank = rank;
        this.bounds = bounds;
        this.visible = visible;
        this.primaryKey = primaryKey;
        this.startKey = startKey;
        this.endKey = endKey;
    }

    /**
     * Two unpinned entries in group 1 with order 2 and 3 compare as -1, before rank or keys are
     * looked at.
     */
    @Override
    public final int compareTo(SortableEntry other) {

        if (this.pinned != other.pinned) {
            // pinned entries sort first
            return this.pinned ? -1 : +1;
        }

        int d;
        int dd;

        /* Sort by group */
        if ((d = Integer.compare(group, other.group)) != 0) return d;

        /* Then by order */
        if ((d = Integer.compare(this.order, other.order)) != 0) return d;

        /* Then by rank */
        if ((d = Integer.compare(this.rank, other.rank)) != 0) return d;


        /* and then by start key, then by end key; a missing key sorts first */

        if ((dd = startKey == null ? (other.startKey == null ? 0 : -1) : (other.startKey == null ? 1 : startKey.compareTo(other.startKey))) != 0) return dd;
        if ((dd = endKey == null ? (other.endKey == null ? 0 : -1) : (other.endKey == null ? 1 : endKey.compareTo(other.endKey))) != 0) return dd;

        // Entries that match on all of these compare as 0 even if their bounds, visibility or
        // primary key differ.
        return 0;
    }

    /**
     * Index 0 gives the start key; any other index gives the end key.
     */
    public final SortKey selectByIndex(int index) {
        return index == 0 ? startKey : endKey;
    }

    public static final class SortKeyComparator implements Comparator {

        @Override
        public final int compare(Object item1, Object item2) {

            SortableEntry e1 = (SortableEntry) item1;
            SortableEntry e2 = (SortableEntry) item2;
            // Only the first entry's primary key is passed; the second's is ignored.
            return KeyOrdering.compare(e1.primaryKey, e1.selectByIndex(0), e2.selectByIndex(0));
        }
    }

    @Override
    public final String toString() {

        String s = pinned ? "" : "";
        String v = visible ? "" : "---";
        // Order and rank appear only when order is zero or more; a negative order leaves this part
        // empty.
        String r = order >= 0 ? StringBuilderEnd.finish(rank, "]", StringBuilderStart.of(order, "[", ":")) : "";
        Integer g = group;
        String l = primaryKey != null && startKey != null ? KeyRangeFormatter.format(startKey, primaryKey) : "null";
        String r0 = primaryKey != null && endKey != null ? KeyRangeFormatter.format(primaryKey, endKey) : "null";
        return String.format("", s, g, r, l, v, r0);
    }
}
