/*
 * Growable BooleanArray builder. data must be assigned before ensureCapacity or build. Growth
 * doubles the array, or jumps straight to the requested capacity if that is larger; build returns
 * a copy trimmed to size.
 */
package unnamed

internal class BooleanArrayBuilder : PrimitiveArrayBuilder<BooleanArray>() {
    internal lateinit var data: BooleanArray
    internal var size = 0

    override fun position(): Int = size

    override fun ensureCapacity(capacity: Int) {
        if (data.size < capacity) {
            var newSize = data.size * 2
            if (capacity > newSize) newSize = capacity
            data = data.copyOf(newSize)
        }
    }

    override fun build(): BooleanArray = data.copyOf(size)
}
