/*
 * Iterates an IndexedSource by position, calling get with 0, 1 and so on up to the size read once
 * at construction, so later size changes are not seen.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator {
    public final IndexedSource source;
    public int position;
    public final int size;

    public IndexedIterator(IndexedSource source) {
        this.source = source;
        position = 0;
        size = source.size();
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        int currentPosition = position;
        // For size 2, calls return get(0), then get(1); the third call goes to
        // IteratorErrors.noSuchElement and returns null if that call returns. remove is not
        // supported.
        if (currentPosition < size) {
            position = currentPosition + 1;
            return source.get(currentPosition);
        } else {
            IteratorErrors.noSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
