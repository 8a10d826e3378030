/*
 * Holds a runner, a clock and a map of pending entries for delayed work, with a log tag built
 * through WorkLogger's prefix helper.
 */
package unnamed;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG;

    static {
        final String tagWithPrefix = WorkLogger.tagWithPrefix("DelayedWorkTracker");
        TAG = tagWithPrefix;
    }

    public final TaskRunner runner;
    public final WorkClock clock;
    public final HashMap pending;

    public DelayedWorkTracker(final TaskRunner runner, final WorkClock clock, final WorkScheduler scheduler) {
        this.runner = runner;
        this.clock = clock;
        this.pending = new HashMap<>();
    }
}
