/*
 * Supplies a value on each get call by reading a Set from the provider and passing it to the
 * mapper; the provider must yield a Set.
 */
package unnamed;

import java.util.Set;

public final class SetValueSupplier implements TypedMarker {
    public final SetMapper mapper;
    public final ValueProvider source;

    public SetValueSupplier(SetMapper setMapper, ValueProvider valueProvider) {
        this.mapper = setMapper;
        this.source = valueProvider;
    }

    @Override // unnamed.TypedMarker
    public final Object get() {
        return this.mapper.create((Set) this.source.get());
    }
}
