/*
 * ChangeObserver whose onChanged and reset both funnel into performUpdate; implementers supply
 * that and onTransition, while the other hooks have defaults.
 */
package unnamed

interface Transitionable : ChangeObserver {

    override fun onChanged() {
        performUpdate()
    }

    fun onTransition(oldState: TransitionEvent?, newState: TransitionPhase?, elapsedRealtimeNanos: Long)

    fun reset() {
        performUpdate()
    }

    fun performUpdate()

    fun isEnabledDefault(): Boolean = false

    fun getMinimumTimeout(): Long = TimeoutDefaults.DEFAULT

    fun onIdle() {
        // Do nothing.
    }
}
