@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/**
 * Runs [block] on a [SafeCollector] wrapping [delegate]; emissions go straight to [delegate].
 */
class SafeFlowCollector<T>(
    val delegate: FlowCollector<T>,
    val block: suspend FlowCollector<T>.() -> Unit
) :
    FlowCollector<T> {

    suspend fun collectSafely() {
        // Each call builds a new collector bound to the caller's coroutine context.
        val safeCollector = SafeCollector(delegate, coroutineContext)
        try {
            safeCollector.block()
        } finally {
            // In finally so the release still happens when block throws.
            safeCollector.releaseIntercepted()
        }
        // A wrapped collector of the same kind runs its own block as well.
        if (delegate is SafeFlowCollector<*>) {
            delegate.collectSafely()
        }
    }

    /**
     * Emissions bypass the SafeCollector entirely.
     */
    override suspend fun emit(value: T) {
       delegate.emit(value)
    }
}
