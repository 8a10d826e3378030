/*
 * Orders lists of entries by the priority of their first element; an empty list throws
 * IndexOutOfBoundsException.
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class FirstFieldComparator implements Comparator<List<GroupedEntries.Entry>> {
    @Override // java.util.Comparator
    public final int compare(List<GroupedEntries.Entry> list, List<GroupedEntries.Entry> list2) {
        return Integer.compare(list.get(0).priority, list2.get(0).priority);
    }
}
