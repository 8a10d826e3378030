/*
 * ValueHolder whose value subclasses supply by implementing compute.
 */
package unnamed

abstract class ComputedValue<T : Any>(active: Boolean) : ValueHolder<T>(active) {
    abstract fun compute(): T
}
