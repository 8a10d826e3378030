/*
 * Single-method callback that is handed a HashMap to act on.
 */
package unnamed;

import java.util.HashMap;

public interface MapConsumer {
    void populate(HashMap hashMap);
}
