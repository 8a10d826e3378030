/*
 * Records the latest payload bytes per key, and for each tag a lock-free collection of PathEntry
 * objects ordered by key. recordUpdate first stores the bytes under the key through
 * ContextNodeHelper. It then visits each tag and does one of three things: installs a one-entry
 * reference, updates an entry with the same key in place, or swaps in a new sorted array by
 * compareAndSet, retrying whenever another thread changed the value first. The first call with a
 * non-empty tag set also puts an UpdateEvent at the front of the CacheRegistry singleton's
 * entries.
 */
package unnamed;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class FileUpdateRegistry {
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final ConcurrentHashMap entriesByKey;
    public final ConcurrentHashMap entriesByTag;

    public FileUpdateRegistry() {
        new ConcurrentHashMap<>();
        entriesByKey = new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        entriesByTag = new ConcurrentHashMap<>();
    }

    public final void recordUpdate(Payload payload, Set<String> tags, String key) {
        // getAndSet lets only one caller do the one-time registration. An empty tag set skips the
        // check and leaves the flag unset.
        if (!tags.isEmpty() && !initialized.getAndSet(true)) {
            // Double-checked creation of the CacheRegistry singleton. The class lock makes sure
            // that only one instance is assigned.
            if (CacheRegistry.instance == null) {
                synchronized (CacheRegistry.class) {
                    if (CacheRegistry.instance == null) {
                        CacheRegistry.instance = new CacheRegistry();
                    }
                }
            }
            CacheRegistry cacheRegistry = CacheRegistry.instance;
            UpdateEvent updateEvent = new UpdateEvent();
            cacheRegistry.entries.add(0, updateEvent);
        }

        byte[] bytes = payload.bytes();
        entriesByKey.compute(key, new ContextNodeHelper(bytes));
        tagLoop:
        for (String tag : tags) {
            // putIfAbsent returns null when this call installed the new reference, and then
            // nothing more is needed for this tag.
            AtomicReference<Object> existingRef = (AtomicReference) entriesByTag.putIfAbsent(tag, new AtomicReference(new PathEntry(key, bytes)));
            if (existingRef != null) {
                // lock-free update: a single entry or a sorted array of entries per tag
                while (true) {
                    Object currentVal = existingRef.get();
                    Object insertionRef;

                    if (currentVal instanceof PathEntry) {
                        PathEntry existingEntry = (PathEntry) currentVal;
                        // The same key already held for this tag gets its bytes updated in place,
                        // without any swap.
                        if (key.equals(existingEntry.key)) {
                            existingEntry.update(bytes);
                            break;
                        }

                        PathEntry newEntry = new PathEntry(key, bytes);
                        // Two entries are stored in key order. For example, existing "b" and new
                        // "a" give [a, b].
                        insertionRef = key.compareTo(existingEntry.key) < 0
                                ? new PathEntry[]{newEntry, existingEntry}
                                : new PathEntry[]{existingEntry, newEntry};
                    } else {
                        PathEntry[] entries = (PathEntry[]) currentVal;
                        // A negative result encodes the insertion point as -(point)-1, which
                        // ~index recovers. For example, keys [a, c] with key b give -2, then ~(-2)
                        // = 1, newSize = 3 and tailSize = 1. So a stays at 0, c moves to 2, and b
                        // is placed at 1.
                        int index = Arrays.binarySearch(entries, key);
                        if (index >= 0) {
                            entries[index].update(bytes);
                            break;
                        }

                        int insertionPoint = ~index;
                        int newSize = entries.length + 1;
                        int tailSize = newSize - insertionPoint - 1;

                        // A tailSize of 0 means the new key sorts last. copyOf leaves the extra
                        // slot null, and the next line fills it.
                        if (tailSize == 0) {
                            entries = Arrays.copyOf(entries, newSize);
                        } else {
                            PathEntry[] newEntries = new PathEntry[newSize];
                            System.arraycopy(entries, 0, newEntries, 0, insertionPoint);
                            System.arraycopy(entries, insertionPoint, newEntries, insertionPoint + 1, tailSize);
                            entries = newEntries;
                        }
                        // A new array is always built, so readers of the old array never see it
                        // change shape.
                        entries[insertionPoint] = new PathEntry(key, bytes);
                        insertionRef = entries;
                    }

                    // Success moves on to the next tag. If another thread replaced the value, the
                    // loop exits and the outer loop rereads the value and rebuilds the insertion
                    // from it.
                    do {
                        if (existingRef.compareAndSet(currentVal, insertionRef)) {
                            continue tagLoop;
                        }
                    } while (existingRef.get() == currentVal);
                }
            }
        }
    }
}
