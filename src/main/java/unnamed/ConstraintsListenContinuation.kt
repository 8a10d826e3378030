/*
 * Listens to each controller in the tracker whose b accepts callbackState. Each such controller
 * becomes a flow via k52 and f5i.a; the list is passed through sr1.e0, combined by c0b and zr3.b,
 * and collected, so listen suspends while that flow runs and sends each value to listener.d with
 * callbackState.
 */
package unnamed

class ConstraintsListenContinuation(
    val tracker: b0b,
    val callbackState: u1b,
    val listener: dr6
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun listen() {
        val constraintFlows = tracker.a_4
            .filter { it.b(callbackState) }

        val trackedFlows = constraintFlows.map { controller ->
            f5i.a(k52(controller, null))
        }

        val flows = (sr1.e0(trackedFlows) as Collection<or3>).toTypedArray()
        zr3.b(c0b(flows)).collect(ConstraintsCollector<Any?>(listener, callbackState))
    }

    class ConstraintsCollector<T>(
        val listener: dr6,
        val callbackState: u1b
    ) : pr3<T> {
        override suspend fun emit(value: T) {
            // A value that is not a b62 makes this cast throw ClassCastException inside collect.
            val event = value as b62
            listener.d(callbackState, event)
        }
    }
}
