/*
 * Suspend block that rethrows a failed resume result, then calls detector.reset() and finishes
 * with Unit without suspending. create builds a fresh instance per run, bound to the same
 * detector. invoke builds one and runs it at once.
 */
package unnamed

import kotlin.coroutines.Continuation

@CoroutineDebugInfo(c = "androidx.compose.foundation.gestures.TapGestureDetectorKt\$processTapGesture\$9", f = "TapGestureDetector.kt", l = [], m = "invokeSuspend", v = 1)
class TapGestureSuspendLambda(@JvmField val detector: TapPressScope, completion: Continuation<Any?>?) :
    SuspendBlock(2, completion), Function2<CoroutineScope2, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return TapGestureSuspendLambda(detector, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(scope: CoroutineScope2, completion: Continuation<Unit>): Any? =
        (create(scope, completion) as TapGestureSuspendLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        ResultChecks.throwOnFailure(result)
        detector.reset()
        return Unit
    }
}
