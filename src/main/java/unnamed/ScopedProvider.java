/*
 * Wraps a provider so its value is computed once and then reused by every later get. It uses
 * double-checked locking on volatile fields.
 */
package unnamed;

public final class ScopedProvider<T> implements DependencyProvider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object cachedValue;
    public volatile DependencyProvider<T> delegate;

    /**
     * A provider that is already scoped is returned as is, so wrapping twice adds no extra layer.
     */
    public static <P extends DependencyProvider<T>, T> DependencyProvider<T> scopedOf(P delegate) {
        if (delegate instanceof ScopedProvider) {
            return delegate;
        }
        ScopedProvider provider = new ScopedProvider<>();
        provider.cachedValue = ScopedProvider.UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @Override
    public final T get() {
        Object obj = this.cachedValue;
        // Fast path: once the value is set, it is read without taking the lock.
        if (obj == ScopedProvider.UNINITIALIZED) {
            synchronized (this) {
                obj = this.cachedValue;
                if (obj == ScopedProvider.UNINITIALIZED) {
                    obj = this.delegate.get();
                    Object obj2 = this.cachedValue;
                    // A recursive get from inside the delegate may already have stored a value; a
                    // different object there indicates a cycle.
                    if (obj2 != ScopedProvider.UNINITIALIZED && obj2 != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + this.cachedValue + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.cachedValue = obj;
                    // The delegate is dropped so later calls never reach it. A null result is
                    // cached too, because only the sentinel means unset.
                    this.delegate = null;
                }
            }
        }
        return (T) obj;
    }
}
