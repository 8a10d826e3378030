/*
 * A Provider2 that also exposes its value through getValue().
 */
package unnamed

interface ValueHolder<T> : Provider2<T> {
    fun getValue(): T
}
