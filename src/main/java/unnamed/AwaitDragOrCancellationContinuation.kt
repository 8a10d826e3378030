/*
 * Resumes a suspended awaitDragOrCancellation call, keeping its scope, pointer, last result and
 * state label between suspensions.
 */
package unnamed

import kotlin.coroutines.Continuation

class AwaitDragOrCancellationContinuation(completion: Continuation<Any?>?) :
    BaseContinuation(completion) {
    @JvmField
    var scope: PointerScope? = null
    @JvmField
    var pointer: PointerChange? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit of label and keeps its lower bits, then re-enters
        // awaitDragOrCancellation with this object as its continuation.
        label = label or Int.MIN_VALUE
        return DragGestureDetector.awaitDragOrCancellation(null, 0L, this)
    }
}
