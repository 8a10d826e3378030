/*
 * Keeps per-tracker state in a synchronized map with weak keys, so an entry drops once its
 * VelocityTracker is no longer reachable. getAxisVelocity is a direct pass-through to the tracker.
 */
package unnamed;

import android.view.VelocityTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class VelocityTrackers {
    public static final Map<VelocityTracker, VelocityState> velocityTrackerMap = Collections.synchronizedMap(new WeakHashMap());

    public static final class AxisVelocityApi {
        public static float getAxisVelocity(VelocityTracker velocityTracker, int i) {
            return velocityTracker.getAxisVelocity(i);
        }
    }
}
