/*
 * Lazy holder where the first getValue runs the initializer, caches the result and drops the
 * initializer. Serialization forces the value and writes an InitializedValue in its place, and
 * direct deserialization is refused.
 */
package unnamed

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

class LazyValue<T> : ValueHolder<T>, Serializable {
    @JvmField
    var initializer: (()->T)? = null

    @JvmField
    var value: Any? = Uninitialized.VALUE

    private fun writeReplace(): Any = InitializedValue(getValue())

    private fun readObject(stream: ObjectInputStream) {
        throw InvalidObjectException("Deserialization is supported via proxy only")

    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(): T {
        // The Uninitialized.VALUE sentinel separates a value not yet computed from a computed
        // null.
        if (value === Uninitialized.VALUE) {
            value = initializer!!()
            initializer = null
        }
        return value as T
    }

    /**
     * toString never forces initialization.
     */
    override fun toString(): String = if (value !== Uninitialized.VALUE) "${getValue()}" else "Lazy value not initialized yet."
}
