/*
 * Holds one shared instance whose field is the JDK's immutable empty map.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapHolder {
    public static final EmptyMapHolder INSTANCE = new EmptyMapHolder();
    public final Map emptyMap = Collections.EMPTY_MAP;
}
