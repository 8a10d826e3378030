/*
 * A list of shapes that detaches each shape's anchor when it leaves through clear or removal by
 * index. Adding passes straight through to ArrayList.
 */
package unnamed;

import java.util.ArrayList;

public final class DisposableList extends ArrayList<ArMeasureShape> {
    @Override
    public final boolean add(ArMeasureShape element) {
        boolean add = super.add(element);
        size();
        return add;
    }

    @Override
    public final void clear() {
        // Detaches shapes from last to first before the storage is emptied, so each shape is still
        // in the list while it is detached.
        int size = size();
        while (true) {
            int i = size - 1;
            if (i < 0) {
                break;
            }
            get(i).detachAnchor();
            size = i;
        }
        super.clear();
    }

    public final ArMeasureShape peekLast() {
        // An empty list returns null instead of throwing.
        if (size() < 1) {
            return null;
        }
        return get(size() - 1);
    }

    /**
     * The anchor is detached before removal. An out-of-range index throws from get before anything
     * changes.
     */
    @Override
    public final ArMeasureShape remove(int i) {
        get(i).detachAnchor();
        ArMeasureShape removed = super.remove(i);
        size();
        return removed;
    }

    public final Object getLast() {
        return peekLast();
    }
}
