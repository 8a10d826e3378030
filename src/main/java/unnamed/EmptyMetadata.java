/*
 * Metadata store with no entries: size is zero, reads by index throw IndexOutOfBoundsException and
 * lookups by key return null. EMPTY is one shared instance.
 */
package unnamed;

public final class EmptyMetadata extends MetadataStore {
    public static final EmptyMetadata EMPTY = new EmptyMetadata(12);

    public EmptyMetadata(int i) {
        super(i);
    }

    @Override // unnamed.MetadataStore
    public final int size() {
        return 0;
    }

    @Override
    public final MetadataKey keyAt(int i) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    @Override
    public final Object valueAt(int i) {
        throw new IndexOutOfBoundsException("cannot read from empty metadata");
    }

    @Override
    public final Object get(MetadataKey key) {
        return null;
    }
}
