/*
 * Declares a pair of start and stop hooks with no arguments or results.
 */
package unnamed

public interface LifecycleCallbacks {
    public fun onStart()

    public fun onStop()
}
