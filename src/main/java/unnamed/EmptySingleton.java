/*
 * Stateless value type: every EmptySingleton equals every other, and hashCode is the class's hash,
 * so equal instances share a hash. INSTANCE is the shared copy.
 */
package unnamed;

public final class EmptySingleton extends ValueBase {
    public static final EmptySingleton INSTANCE = new EmptySingleton();

    @Deprecated
    public EmptySingleton() {
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof EmptySingleton;
    }

    @Override
    public final int hashCode() {
        return EmptySingleton.class.hashCode();
    }

}
