/*
 * Provides source.value, read fresh on each provide call and passed through
 * Validation.requireNonNull before it is returned.
 */
package unnamed;

public final class LazyValueHolder implements TypedMarker {
    public final ValueSource source;

    public LazyValueHolder(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Object provide() {
        ProvidedValue value = this.source.value;
        Validation.requireNonNull(value);
        return value;
    }
}
