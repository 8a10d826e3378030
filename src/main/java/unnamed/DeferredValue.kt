/*
 * A value source with a current value, a suspending await and an AwaitClause view.
 */
package unnamed

interface DeferredValue<T> : ValueSource {
    val current: T
    suspend fun awaitValue(): T
    fun asFlow(): AwaitClause
}
