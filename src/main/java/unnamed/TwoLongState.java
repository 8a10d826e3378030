/*
 * Snapshot of two long values that toMap returns under integer keys 0 (startValue) and 1
 * (endValue), in a new map on each call.
 */
package unnamed;

import java.util.HashMap;

public final class TwoLongState extends StateSnapshot {

    public long startValue;
    public long endValue;

    public TwoLongState(int state) {
        super(state);
    }

    @Override
    public final HashMap toMap() {

        HashMap map = new HashMap();
        map.put(Integer.valueOf(0), Long.valueOf(startValue));
        map.put(Integer.valueOf(1), Long.valueOf(endValue));
        return map;
    }
}
