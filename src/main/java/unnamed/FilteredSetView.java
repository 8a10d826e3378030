/*
 * Presents only those elements of a backing collection that pass a predicate, as a live Set view.
 * Reads walk the backing collection and test each element. Writes go straight through to the
 * backing collection. Each added element's predicate result goes to Checks.checkArgument before
 * the add reaches the delegate. clear, removeAll and retainAll touch only elements that pass the
 * predicate and leave the rest of the backing collection in place. Nothing is cached, so size and
 * isEmpty each make a full pass on every call.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public class FilteredSetView extends AbstractCollection implements Set {
    public final Collection delegate;
    public final ElementFilter predicate;

    public FilteredSetView(Collection collection, ElementFilter filter) {
        this.delegate = collection;
        this.predicate = filter;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object obj) {
        Checks.checkArgument(this.predicate.test(obj));
        return this.delegate.add(obj);
    }

    /**
     * Every element of the argument is checked first, and only then does the single delegate
     * addAll run.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            Checks.checkArgument(this.predicate.test(it.next()));
        }
        return this.delegate.addAll(collection);
    }

    /**
     * Removes only the elements that pass the predicate. Elements that fail it stay in the backing
     * collection in their original order.
     */
    @Override // java.util.AbstractCollection
    public final void clear() {
        Collection collection = this.delegate;
        boolean z = collection instanceof RandomAccess;
        ElementFilter filter = this.predicate;
        if (z && (collection instanceof List)) {
            List list = (List) collection;
            // i is the write index for kept elements. Each kept element is copied down to slot i,
            // and everything from i onward is then cut off in one subList clear. Example: in [a,
            // B, c, D], where the capitals pass, c is written to index 1, i ends at 2, and indices
            // 2..3 are cleared, leaving [a, c].
            int i = 0;
            for (int i2 = 0; i2 < list.size(); i2++) {
                Object obj = list.get(i2);
                if (!filter.test(obj)) {
                    // While no passing element has been seen, i equals i2 and the element is
                    // already in its slot, so no write is made.
                    if (i2 > i) {
                        try {
                            list.set(i, obj);
                        } catch (IllegalArgumentException | UnsupportedOperationException unused) {
                            // If the list refuses set, ListFilters.removeFromTail takes over with
                            // the current write and read indices, and this method returns without
                            // the subList clear.
                            ListFilters.removeFromTail(list, filter, i, i2);
                            return;
                        }
                    }
                    i++;
                }
            }
            list.subList(i, list.size()).clear();
            return;
        }
        // Collections that are not random-access lists drop matching elements through their own
        // iterator.
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (filter.test(it.next())) {
                it.remove();
            }
        }
    }

    /**
     * Returns true only when the backing collection holds the object and the object also passes
     * the predicate.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean contains(Object obj) {
        Collection collection = this.delegate;
        // getClass throws NullPointerException right away if the delegate is null.
        collection.getClass();
        boolean z = false;
        try {
            // A ClassCastException or NullPointerException thrown by the backing contains is
            // treated as "not present".
            z = collection.contains(obj);
        } catch (ClassCastException | NullPointerException unused) {
        }
        if (z) {
            return this.predicate.test(obj);
        }
        return false;
    }

    /**
     * Stops at the first element that is not contained; an empty argument gives true.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Equality and the hash code are both computed by SharedHelpers over this filtered view, not
     * over the backing collection.
     */
    @Override // java.util.Collection
    public final boolean equals(Object obj) {
        return SharedHelpers.setEquals(this, obj);
    }

    @Override // java.util.Collection
    public final int hashCode() {
        return SharedHelpers.setHashCode(this);
    }

    /**
     * Returns false at the first backing element that passes the predicate, and true if none does.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean isEmpty() {
        Iterator it = this.delegate.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (!this.predicate.test(it.next())) {
                i++;
                continue;
            }
            if (i != -1) {
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * The iterator wraps the backing iterator with the same predicate. getClass rejects a null
     * backing iterator before the wrapper is built.
     */
    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        Iterator it = this.delegate.iterator();
        it.getClass();
        return new FilteringIterator(it, this.predicate);
    }

    /**
     * An element that is present but fails the predicate is left in place and false is returned.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        return contains(obj) && this.delegate.remove(obj);
    }

    /**
     * A backing element is removed only if it passes the predicate and the argument contains it.
     * The result tells whether anything was removed.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        Iterator it = this.delegate.iterator();
        boolean z2 = false;
        while (it.hasNext()) {
            Object next = it.next();
            if (this.predicate.test(next) && collection.contains(next)) {
                it.remove();
                z2 = true;
            }
        }
        return z2;
    }

    /**
     * Elements that fail the predicate are never removed, even when the argument does not contain
     * them.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        Iterator it = this.delegate.iterator();
        boolean z2 = false;
        while (it.hasNext()) {
            Object next = it.next();
            if (this.predicate.test(next) && !collection.contains(next)) {
                it.remove();
                z2 = true;
            }
        }
        return z2;
    }

    /**
     * Counts the passing elements with a full pass over the backing collection on every call.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        int i = 0;
        for (Object obj : this.delegate) {
            if (this.predicate.test(obj)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Copies the filtered iteration into a list through Mp3Tables.toList, casting the iterator to
     * ReadOnlyIterator, and returns that list's array.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final Object[] toArray() {
        return Mp3Tables.toList((ReadOnlyIterator) iterator()).toArray();
    }

    /**
     * Like toArray(), but the list's toArray(T[]) fills the given array or replaces it.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        return Mp3Tables.toList((ReadOnlyIterator) iterator()).toArray(objArr);
    }
}
