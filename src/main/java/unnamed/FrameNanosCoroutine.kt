/*
 * A one-shot suspend block that asks the frame clock found in the coroutine context to run onFrame
 * with the next frame time. invoke makes a fresh copy through create and starts it, so each call
 * has its own label. label works as a two-step state machine: 0 starts the frame wait, and 1 means
 * a resume after suspension, which only rethrows a failure or passes the result through. Any other
 * label is reported as an illegal resume.
 */
package unnamed

/**
 * Suspend block that waits for the next frame of the frame clock found in its context.
 */
@DebugInfo(
    c = "androidx.compose.ui.platform.InfiniteAnimationPolicyKt\$withInfiniteAnimationFrameNanos\$2",
    f = "InfiniteAnimationPolicy.kt",
    l = [66],
    m = "invokeSuspend",
    v = 1
)
class FrameNanosCoroutine(
    onFrame: Lambda1<in Long, Any?>,
    completion: Continuation2<in FrameNanosCoroutine>?
) : SuspendBlock(1, completion as Continuation2<Any?>?), Lambda1<Any?, Any?> {
    @JvmField
    var label = 0

    @JvmField
    val onFrame: Lambda1<Long, Any?> = onFrame as Lambda1<Long, Any?>

    override fun create(completion: Continuation2<*>?): Continuation2<UnitResult> {
        return FrameNanosCoroutine(onFrame, completion as Continuation2<in FrameNanosCoroutine>?) as Continuation2<UnitResult>
    }

    override fun invoke(o: Any?): Any? {
        // The fresh copy is the instance that runs, so this instance's label is never advanced by
        // invoke.
        return (create(o as Continuation2<*>?) as FrameNanosCoroutine).invokeSuspend(UnitResult.instance)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val label = this.label
        if (label != 0) {
            if (label == 1) {
                ResultChecks.throwOnFailure(result)
                return result
            }
            CoroutineErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        ResultChecks.throwOnFailure(result)
        // label is set before the call, because a suspending call may resume this continuation,
        // and that resume must land in the label 1 branch.
        this.label = 1
        val frameResult = FrameClocks.fromContext(context).withFrameNanos(onFrame, this)
        val suspended = CoroutineState.COROUTINE_SUSPENDED
        if (frameResult === suspended) {
            return suspended
        }
        return frameResult
    }
}
