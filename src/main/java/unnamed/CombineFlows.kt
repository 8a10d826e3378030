/*
 * A Flow that combines the latest values of two flows with the combiner; nothing is emitted until
 * each source has emitted at least once.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombineFlows<T1, T2, R>(
    private val first: Flow<T1>,
    private val second: Flow<T2>,
    private val combiner: suspend (T1, T2) -> R,
) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        combine(first, second, combiner).collect(collector)
    }
}
