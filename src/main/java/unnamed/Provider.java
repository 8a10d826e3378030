/*
 * Declares fetch, which takes a Supplier and returns a value of that supplier's type.
 */
package unnamed;

public interface Provider {
    interface Supplier<T> {
        T get();
    }

    <T> T fetch(final Supplier<T> supplier);
}
