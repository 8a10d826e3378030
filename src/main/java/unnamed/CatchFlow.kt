/*
 * A Flow that passes upstream values through and routes upstream exceptions to the handler, which
 * can emit fallback values to the same collector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

class CatchFlow<T>(
    private val upstream: Flow<T>,
    private val catchHandler: suspend (FlowCollector<T>, Throwable) -> Unit,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.catch(catchHandler).collect(collector)
    }
}
