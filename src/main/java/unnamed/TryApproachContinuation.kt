/*
 * Continuation that resumes SnapFlingBehaviorImpl.tryApproach: it stores the value it is resumed
 * with in result, sets the sign bit of label, and calls tryApproach again with itself as the
 * continuation.
 */
package unnamed

@DebugMetadata(c = "androidx.compose.foundation.gestures.snapping.SnapFlingBehavior", f = "SnapFlingBehavior.kt", l = [174], m = "tryApproach", v = 1)
class TryApproachContinuation(@JvmField val behavior: SnapFlingBehaviorImpl, completion: ContinuationBase?) :
    ContinuationBase(completion) {
    /**
     * Holds the value this continuation was last resumed with, for tryApproach to read after the
     * call below.
     */
    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return behavior.tryApproach(
            null,
            0.0f,
            0.0f,
            null,
            this
        )
    }
}
