/*
 * Exposes an event flow, a suspending dispatch and a per-event acceptance check.
 */
package unnamed

interface EventSource {
    val events: Flow<Any>

    suspend fun dispatch(event: Event)
    fun accepts(event: Event): Boolean
}
