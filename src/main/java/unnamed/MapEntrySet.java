package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Entry-set view over a SortedArrayMap. Add, remove, clear and size go straight to the map, and
 * iteration uses a SortedEntryIterator over it. An entry counts as present when its key's stored
 * value equals the entry's value.
 */
public final class MapEntrySet extends AbstractSet {
    public final SortedArrayMap map;

    public MapEntrySet(SortedArrayMap map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // An entry whose key already maps to an equal value returns false and leaves the map
        // untouched. A key mapped to a different value is overwritten through putEntry.
        if (contains((Object) entry)) {
            return false;
        }
        SortedArrayMap sortedMap = this.map;
        Object key = entry.getKey();
        sortedMap.putEntry((Comparable) key, entry.getValue());
        return true;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        Object obj3 = this.map.get(key);
        Object value = entry.getValue();
        // Identity also covers both values being null. Otherwise the stored value must be non-null
        // and equal to the entry's value.
        if (obj3 == value) {
            return true;
        }
        if (obj3 == null || !obj3.equals(value)) {
            return false;
        }
        return true;
    }

    @Override
    public final Iterator iterator() {
        return new SortedEntryIterator(this.map);
    }

    @Override
    public final boolean remove(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // Only an exact key-and-value match removes anything. A key whose stored value differs
        // stays in the map.
        if (!contains(obj)) {
            return false;
        }
        this.map.remove(entry.getKey());
        return true;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
