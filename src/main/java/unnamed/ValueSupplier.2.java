/*
 * Supplier interface whose get returns a plain Object; the type parameter T does not appear in it.
 */
package unnamed;

public interface ValueSupplier<T> {
    Object get();
}
