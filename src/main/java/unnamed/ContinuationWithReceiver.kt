/*
 * A continuation written as a state machine that runs block once with the stored receiver, then
 * returns the value it is resumed with.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class ContinuationWithReceiver(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: (Any?, Continuation<Any?>) -> Any?,
    val receiver: Continuation<Any?>
) : ContinuationBase(completion, context) {
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        // Label 0 calls block with the receiver and this continuation. Label 1 returns the resumed
        // result. Any later resume reports an illegal state and yields null. Each live state calls
        // throwOnFailure first, so a failed result is thrown rather than passed on.
        return when (label) {
            0 -> {
                label = 1
                ResultChecks.throwOnFailure(result)
                block(receiver, this@ContinuationWithReceiver)
            }

            1 -> {
                label = 2
                ResultChecks.throwOnFailure(result)
                result
            }

            else -> {
                Errors.illegalState("This coroutine had already completed")
                null
            }
        }
    }
}
