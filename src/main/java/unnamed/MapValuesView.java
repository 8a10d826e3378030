/*
 * A live collection of the values of a BaseMap. Reads and iteration come from the map, and
 * removals go back into it. remove, removeAll and retainAll first try the AbstractCollection
 * versions, which remove through the iterator. If those throw UnsupportedOperationException, the
 * methods find the keys whose values match and remove those keys from the map instead. clear and
 * size cast the map to BackedMap, so they need that subtype.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapValuesView extends AbstractCollection {
    public final BaseMap map;

    public MapValuesView(BaseMap map) {
        this.map = map;
    }

    @Override // java.util.AbstractCollection
    public final void clear() {
        ((BackedMap) this.map).clear();
    }

    @Override // java.util.AbstractCollection
    public final boolean contains(Object obj) {
        return this.map.containsValue(obj);
    }

    @Override // java.util.AbstractCollection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new EntryIterator(this.map.entrySet().iterator(), 1);
    }

    /**
     * The fallback removes only the first entry whose value is equal under Objects.equals, so a
     * null value matches null, and then returns true.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        try {
            return super.remove(obj);
        } catch (UnsupportedOperationException unused) {
            BaseMap backing = this.map;
            for (Map.Entry entry : (Set<Map.Entry>) backing.entrySet()) {
                if (Objects.equals(obj, entry.getValue())) {
                    Object key = entry.getKey();
                    ((BackedMap) backing).remove(key);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * getClass makes a null argument throw before any work is done. The fallback first collects
     * every key whose value is in the argument. It then removes those keys through keySet, so the
     * entry set is not changed while it is being iterated.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        try {
            collection.getClass();
            return super.removeAll(collection);
        } catch (UnsupportedOperationException unused) {
            HashSet hashSet = new HashSet();
            BaseMap backing = this.map;
            for (Map.Entry entry : (Set<Map.Entry>) backing.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    hashSet.add(entry.getKey());
                }
            }
            return backing.keySet().removeAll(hashSet);
        }
    }

    /**
     * The fallback keeps exactly the keys whose values are in the argument; keySet().retainAll
     * drops all others and reports whether any were removed.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        try {
            collection.getClass();
            return super.retainAll(collection);
        } catch (UnsupportedOperationException unused) {
            HashSet hashSet = new HashSet();
            BaseMap backing = this.map;
            for (Map.Entry entry : (Set<Map.Entry>) backing.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    hashSet.add(entry.getKey());
                }
            }
            return backing.keySet().retainAll(hashSet);
        }
    }

    /**
     * Counts the entries of the BackedMap's delegate, so equal values stored under different keys
     * are each counted.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        BackedMap backedMap = (BackedMap) this.map;
        return backedMap.delegate.size();
    }
}
