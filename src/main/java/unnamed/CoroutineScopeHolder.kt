/*
 * Coroutine scope over a fixed context; close passes that context to JobCancellation.cancel with a
 * null cause.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class CoroutineScopeHolder(override val coroutineContext: CoroutineContext) : CoroutineScope2, AutoCloseable {
    override fun close() {
        JobCancellation.cancel(coroutineContext, null)
    }
}
