/*
 * Wraps a ShortArray as a read-only Collection of UShort values, reinterpreting each stored
 * short's bits as unsigned when reading and converting back when searching.
 */
package unnamed

/**
 * Read-only collection of unsigned shorts backed by a [ShortArray].
 */
class ReadOnlyUShortArray(private val storage: ShortArray) : Collection<UShort> {

    override val size: Int get() = storage.size

    /**
     * The lookup compares the same 16 bits, so 65535u matches a stored -1.
     */
    override fun contains(element: UShort): Boolean = storage.contains(element.toShort())

    override fun containsAll(elements: Collection<UShort>): Boolean =
        (elements as Collection<*>).all { it is UShort && storage.contains(it.toShort()) }

    override fun isEmpty(): Boolean = storage.isEmpty()

    override fun iterator(): Iterator<UShort> = ElementIterator(storage)

    /**
     * ShortArray equality here compares references, so only wrappers around the same array
     * instance are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ReadOnlyUShortArray && storage == other.storage

    override fun hashCode(): Int = storage.contentHashCode()

    override fun toString(): String = "UShortArray(storage=${storage.contentToString()})"

    class ElementIterator(private val array: ShortArray) : Iterator<UShort> {
        private var index = 0

        override fun hasNext(): Boolean = index < array.size

        override fun next(): UShort {
            if (index < array.size) {
                return array[index++].toUShort()
            }
            throw NoSuchElementException(index.toString())
        }
    }
}
