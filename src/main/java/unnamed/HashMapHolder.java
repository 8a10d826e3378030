/*
 * Holds one raw HashMap, created with the holder and never replaced.
 */
package unnamed;

import java.util.HashMap;

public final class HashMapHolder {
    public final HashMap map = new HashMap();
}
