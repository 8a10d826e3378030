/*
 * Passes non-null values on to the wrapped collector and silently drops every null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class NotNullFilterCollector<T: Any>(private val collector: FlowCollector<T>):FlowCollector<T?> {

    override suspend fun emit(value: T?) {
        if (value != null) collector.emit(value)
    }
}
