/*
 * Chooses one state helper when the class loads, falling back to a second implementation if
 * building the first throws, and logs that failure at SEVERE.
 */
package unnamed;

import java.util.Set;
import java.util.logging.Level;

public abstract class AggregateFutureState extends zog {
    public static final LoggerHolder k = new LoggerHolder(AggregateFutureState.class);
    public static final StateHelper j;
    public volatile Set<Throwable> h;
    public volatile int i;

    static {
        StateHelper helper;
        Throwable thrown = null;
        try {
            helper = new SafeStateHelper(9);
        } catch (Throwable t) {
            // Catching Throwable covers errors as well as exceptions, so class initialization
            // still completes with the fallback helper.
            helper = new FallbackStateHelper(9);
            thrown = t;
        }
        j = helper;
        if (thrown != null) {
            k.get().logp(Level.SEVERE, "com.google.common.util.concurrent.AggregateFutureState", "<clinit>", "SafeAtomicHelper is broken!", thrown);
        }
    }
}
