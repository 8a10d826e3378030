/*
 * Holds a single SharedState, created once with the companion and shared by every user.
 */
package unnamed

interface SharedHolder {
    companion object {
        internal val sharedInstance: SharedState = SharedState()
    }
}
