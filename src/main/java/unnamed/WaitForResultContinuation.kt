/*
 * Continuation passed to pipeline.waitForResult: on resume it stores the incoming result, sets
 * label's highest bit and calls waitForResult again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class WaitForResultContinuation(
    val pipeline: CapturePipelineImpl,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {
    var lock: x58? = null
    var result: Any? = null
    var label = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return pipeline.waitForResult(0, null, this)
    }
}
