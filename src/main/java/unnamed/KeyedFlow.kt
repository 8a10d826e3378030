/*
 * Declares a Flow that can be rescoped with an execution context, a capacity and an overflow
 * strategy.
 */
package unnamed

interface KeyedFlow<T> : Flow<T> {
    fun scoped(
        context: ExecutionContext,
        capacity: Int,
        overflow: OverflowStrategy
    ): Flow<T>
}
