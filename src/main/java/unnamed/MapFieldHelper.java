/*
 * Map-field operations over MapFieldStore and MapEntryCodec. Each store carries a mutable flag:
 * makeImmutable clears it and isImmutable reads it. mergeFrom replaces an immutable target with a
 * mutable copy before writing, and newMapField starts from a mutable copy of EMPTY. computeSize
 * totals the tag, length prefix and encoded key/value pair of every entry.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class MapFieldHelper implements MapFieldOps {
    @Override
    public final MapFieldStore mergeFrom(Object obj, Object obj2) {
        MapFieldStore target = (MapFieldStore) obj;
        MapFieldStore source = (MapFieldStore) obj2;
        // An empty source returns the target unchanged, even when that target is immutable.
        if (!source.isEmpty()) {
            // An immutable target is never written in place. A mutable copy receives the entries
            // and is returned, so callers must use the return value.
            if (!target.mutable) {
                target = target.mutableCopy();
            }
            target.ensureMutable();
            if (!source.isEmpty()) {
                target.putAll(source);
            }
        }
        return target;
    }

    @Override
    public final MapEntryCodec.Metadata getDefaultEntry(Object obj) {
        return ((MapEntryCodec) obj).metadata;
    }

    @Override
    public final MapFieldStore asMapField(Object obj) {
        return (MapFieldStore) obj;
    }

    @Override
    public final MapFieldStore asImmutable(Object obj) {
        return (MapFieldStore) obj;
    }

    @Override
    public final Object makeImmutable(Object obj) {
        ((MapFieldStore) obj).mutable = false;
        return obj;
    }

    @Override
    public final MapFieldStore newMapField() {
        // Each call starts from mutableCopy of EMPTY, never from EMPTY itself.
        return MapFieldStore.EMPTY.mutableCopy();
    }

    @Override
    public final int computeSize(int i, Object obj, Object obj2) {
        MapFieldStore store = (MapFieldStore) obj;
        MapEntryCodec codec = (MapEntryCodec) obj2;
        // An empty map contributes no bytes, not even a tag.
        if (store.isEmpty()) {
            return 0;
        }
        int i2 = 0;
        for (Map.Entry entry : (Set<Map.Entry>) store.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            codec.getClass();
            int tagSize = OutputSizes.tagSize(i);
            int entrySize = MapEntryCodec.computeSerializedSize(codec.metadata, key, value);
            // Each entry costs a tag, a varint length prefix and its body. For example, a 1-byte
            // tag and a 5-byte entry give 1 + 1 + 5 = 7 bytes.
            i2 += OutputSizes.varint32Size(entrySize) + entrySize + tagSize;
        }
        return i2;
    }

    @Override
    public final boolean isImmutable(Object obj) {
        return !((MapFieldStore) obj).mutable;
    }
}
