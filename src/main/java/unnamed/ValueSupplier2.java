/*
 * Provider that returns the holder's current value as a DependencyValue, read on each call and
 * passed through Checks.requireNonNull before it is returned.
 */
package unnamed;

public final class ValueSupplier2 implements ValueProvider {
    public final ValueHolder holder;

    public ValueSupplier2(final ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object get() {
        final DependencyValue value = (DependencyValue) this.holder.value;
        Checks.requireNonNull(value);
        return value;
    }
}
