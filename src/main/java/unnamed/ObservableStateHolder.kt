/*
 * A Modifier.Node that stores the latest state and calls onStateChanged only when an unequal state
 * arrives, so onStateChanged must be set first.
 */
package unnamed

class ObservableStateHolder : Modifier.Node(), StateListener {
    lateinit var onStateChanged: (ObservedState) -> Unit
    var state: ObservedState? = null

    override fun updateState(newState: ObservedState) {
        if (state != newState) {
            state = newState
            onStateChanged(newState)
        }
    }
}
