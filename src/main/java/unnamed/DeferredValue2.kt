/*
 * Root job completed with one value or one failure. getCompletedValue rethrows a recorded
 * failure's cause or unboxes the stored value.
 */
package unnamed

/**
 * Job that completes with a value or with a failure.
 */
internal class DeferredValue2<T> : JobBase(true), CompletableValue<T> {
    init {
        attachParent(null)
    }

    override suspend fun awaitValue(): Any? = awaitState()

    override fun getCompletedValue(): T {
        val nav = stateSnapshot()
        if (nav !is IncompleteState) {
            if (nav is FailedState) throw nav.cause
            return StateBoxes.unbox(nav) as T
        }
        // Reading before completion raises an illegal-state error.
        StateErrors.illegalState("This job has not completed yet")
        return null as T
    }

    override fun failWith(cause: Throwable): Boolean {
        return makeCompleting(FailedState(cause, false))
    }
}
