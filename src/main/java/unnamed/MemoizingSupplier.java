/*
 * Wraps a ValueSupplier so that its value is computed at most once and then reused. get uses
 * double-checked locking on a volatile flag.
 */
package unnamed;

import java.io.Serializable;

public final class MemoizingSupplier implements Serializable, ValueSupplier
{
    public final ValueSupplier delegate;
    
    public MemoizingSupplier(final ValueSupplier delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final String toString() {
        // Shows the cached value once computed and the delegate before then, e.g.
        // "Suppliers.memoize(<supplier that returned 5>)".
        return StringConcat.of("Suppliers.memoize(",
                (this.initialized ? StringConcat.of("<supplier that returned ", String.valueOf(this.value), ">") : this.delegate).toString(), ")");
    }
    
    @Override
    public final Object get() {
        if (!this.initialized) {
            synchronized (this.lock) {
                // Checked again under the lock so that two threads passing the first check call
                // the delegate only once.
                if (!this.initialized) {
                    final Object value = this.delegate.get();
                    this.value = value;
                    // Written after value; because the flag is volatile, a thread that reads true
                    // also sees the stored value.
                    this.initialized = true;
                    return value;
                }
            }
        }
        return this.value;
    }
    
    public transient volatile boolean initialized;
    public transient Object value;
    public final transient MonitorLock lock = new MonitorLock();
}
