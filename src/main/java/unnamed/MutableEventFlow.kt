/*
 * An event flow that can also emit without suspending, count subscribers and reset its replay.
 */
package unnamed

interface MutableEventFlow<T> : EventFlow<T>, EventCollector<T> {
    fun tryEmit(value: T): Boolean

    val subscriptionCount: ObservableValue

    override suspend fun emit(value: T)

    fun resetReplayCache()
}
