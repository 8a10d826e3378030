/*
 * Orders EntryWrapper.Entry objects by ascending item.order; Integer.compare avoids subtraction
 * overflow on large or negative orders.
 */
package unnamed;

import java.util.Comparator;

public final class EntryOrderComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        EntryWrapper.Entry entry = (EntryWrapper.Entry) obj;
        EntryWrapper.Entry entry2 = (EntryWrapper.Entry) obj2;
        return Integer.compare(entry.item.order, entry2.item.order);
    }
}
