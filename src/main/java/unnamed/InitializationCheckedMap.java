/*
 * Map whose checkInitialized, while still mutable, calls check() on the first array entry's key,
 * or else the first overflow entry's key. Keys must be KeyChecker instances. If check() returns,
 * the following throw null raises NullPointerException, so MapBase's check runs only for an empty
 * or immutable map.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public final class InitializationCheckedMap extends MapBase {
    public InitializationCheckedMap() {
        this.overflowMap = Collections.EMPTY_MAP;
        this.overflowMapView = Collections.EMPTY_MAP;
    }

    @Override // unnamed.MapBase
    public final void checkInitialized() {
        if (!this.immutable) {
            if (this.entryCount > 0) {
                ((KeyChecker) entryAt(0).key).check();
                throw null;
            }
            Iterator it = overflowEntries().iterator();
            if (it.hasNext()) {
                ((KeyChecker) ((Map.Entry) it.next()).getKey()).check();
                throw null;
            }
        }
        super.checkInitialized();
    }
}
