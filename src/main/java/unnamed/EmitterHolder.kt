package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Callers of emitFunction pass a Continuation, and the result may be the suspension marker.
 */
object EmitterHolder {
    // The suspend reference viewed in its raw JVM form, with the continuation as third argument
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val emitFunction: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
        FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
}
