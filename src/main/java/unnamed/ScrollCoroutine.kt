/*
 * Runs a scroll as two nested suspend blocks. The outer block runs a MutexMutateTask with the
 * state's mutex and the given priority. The inner block sets the state's scrolling flag, runs the
 * user block with a ScrollingScope receiver, then clears the flag. Both blocks follow the same
 * pattern: invoke makes a fresh copy through create and starts it at label 0. Label 1 marks a
 * resume after suspension, and any other label is an illegal resume. The inner block clears the
 * flag on normal completion and on each failure path shown.
 */
package unnamed

/**
 * Runs a scroll block under the state's mutex with the given priority.
 */
@DebugInfo(
    c = "androidx.compose.foundation.gestures.DefaultScrollableState\$scroll\$2",
    f = "ScrollableState.kt",
    l = [208],
    m = "invokeSuspend",
    v = 1
)
class ScrollCoroutine(
    @JvmField val state: DefaultScrollState,
    @JvmField val priority: ScrollPriority,
    block: Lambda2<in ScrollingScope, in Continuation2<in UnitResult>, out Any?>,
    completion: Continuation2<in ScrollCoroutine>?
) : SuspendBlock(2, completion as Continuation2<Any?>?), Lambda2<Any?, Any?, Any?> {
    @JvmField
    var label = 0

    @JvmField
    val block: Lambda2<ScrollingScope, Continuation2<in UnitResult>, Any?> =
        block as Lambda2<ScrollingScope, Continuation2<in UnitResult>, Any?>

    override fun create(value: Any?, completion: Continuation2<*>?): Continuation2<UnitResult> {
        // Copies state, priority and block into a new instance bound to completion; the value
        // argument is ignored.
        val priority = this.priority
        val block = this.block
        return ScrollCoroutine(state, priority, block, completion as Continuation2<in ScrollCoroutine>?) as Continuation2<UnitResult>
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        return (create(scope as CoroutineScope2, continuation as Continuation2<*>?) as ScrollCoroutine)
            .invokeSuspend(UnitResult.instance)
    }

    override fun invokeSuspend(result: Any?): Any? {
        // Label 0 builds the ScrollBody and runs it through coroutineScope. If that suspends, the
        // marker is returned, and the later resume lands in the label 1 branch, which only
        // rethrows a failure. Either way, the outer block finishes with Unit.
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(result)
        } else {
            ResultChecks.throwOnFailure(result)
            val state = this.state
            val mutex = state.mutex
            val scope = state.scrollScope
            val body = ScrollBody(state, block, null)
            // label must be 1 before the call, because a suspending call may resume this
            // continuation before control returns here.
            this.label = 1
            val outcome = CoroutineScopes.coroutineScope(MutexMutateTask(priority, mutex, body, scope, null), this)
            val suspended = CoroutineState.COROUTINE_SUSPENDED
            if (outcome === suspended) {
                return suspended
            }
        }
        return UnitResult.instance
    }

    /**
     * Marks the state as scrolling while the block runs.
     */
    @DebugInfo(
        c = "androidx.compose.foundation.gestures.DefaultScrollableState\$scroll\$2\$1",
        f = "ScrollableState.kt",
        l = [211],
        m = "invokeSuspend",
        v = 1
    )
    class ScrollBody(
        @JvmField val state: DefaultScrollState,
        block: Lambda2<in ScrollingScope, in Continuation2<in UnitResult>, out Any?>,
        completion: Continuation2<in ScrollBody>?
    ) : SuspendBlock(2, completion as Continuation2<Any?>?), Lambda2<Any?, Any?, Any?> {
        @JvmField
        var label = 0

        @JvmField
        var receiver: Any? = null

        @JvmField
        val block: Lambda2<ScrollingScope, Continuation2<in UnitResult>, Any?> =
            block as Lambda2<ScrollingScope, Continuation2<in UnitResult>, Any?>

        /**
         * Stores value as receiver; it is the ScrollingScope on which the user block will run.
         */
        override fun create(value: Any?, completion: Continuation2<*>?): Continuation2<UnitResult> {
            val body = ScrollBody(state, block, completion as Continuation2<in ScrollBody>?)
            body.receiver = value
            return body as Continuation2<UnitResult>
        }

        override fun invoke(scope: Any?, continuation: Any?): Any? {
            return (create(scope as ScrollingScope, continuation as Continuation2<*>?) as ScrollBody)
                .invokeSuspend(UnitResult.instance)
        }

        override fun invokeSuspend(result: Any?): Any? {
            // The flag state is read once at entry, so every exit path writes to the same state
            // object.
            val scrolling = state.isScrollingState
            val label = this.label
            if (label != 0) {
                if (label != 1) {
                    CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                try {
                    ResultChecks.throwOnFailure(result)
                } catch (e: Throwable) {
                    scrolling.setValue(false)
                    throw e
                }
            } else {
                ResultChecks.throwOnFailure(result)
                val scope = receiver as ScrollingScope
                // The flag turns true only after the result check and the receiver cast succeed,
                // so a failure before this point leaves the flag untouched.
                scrolling.setValue(true)
                val outcome: Any?
                try {
                    val body = block
                    // label is set before the block runs, so that a resume after suspension takes
                    // the label 1 branch.
                    this.label = 1
                    outcome = body.invoke(scope, this)
                } catch (e: Throwable) {
                    scrolling.setValue(false)
                    throw e
                }
                val suspended = CoroutineState.COROUTINE_SUSPENDED
                if (outcome === suspended) {
                    return suspended
                }
            }
            // Reached when the block returns without suspending or after a successful resume; in
            // the first case, the flag goes true and back to false within this one call.
            scrolling.setValue(false)
            return UnitResult.instance
        }
    }
}
