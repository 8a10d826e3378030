/*
 * Holds one static map shared across the process. clearRegistry is synchronized on the class, so
 * it cannot interleave with other class-synchronized calls.
 */
package unnamed;

import java.util.Iterator;

public final class KeyRegistry {
    public static final ArrayMapCompat registry = new ArrayMapCompat<>();

    public static synchronized void clearRegistry() {
        ArrayMapCompat map = registry;
        Iterator it = ((ArrayMapCompat.ValuesView) map.values()).iterator();
        if (it.hasNext()) {
            ((KeyRegistry) it.next()).getClass();
            throw null;
        }
        map.clear();
    }
}
