/*
 * Walks a trie of arrays with 32 slots per node in both directions, keeping in path the chain of
 * arrays from the root down to the current leaf. next and previous move index by one and refill
 * only the levels whose 5-bit digit wrapped. index == size is marked by atTail, while path stays
 * on the last element's leaf.
 */
package unnamed

class PersistentVectorIterator<E>(
    rootSize: Array<Any?>, index: Int, size: Int, depth: Int
) : PersistentVectorIteratorBase<E>(index, size) {
    @JvmField
    var path = arrayOfNulls<Any>(depth)

    @JvmField
    var atTail: Boolean

    @JvmField
    var depth = depth

    fun currentValue(): E {
        return path[depth - 1].let { array ->
            @Suppress("UNCHECKED_CAST")
            (array as Array<E>)[index and 0x1F]
        } as E
    }

    // Each trie level consumes 5 bits of the index.
    fun fillPath(index: Int, start: Int) {
        // Example: with depth 3 and start 1, level is 10 when filling path[1] and 5 when filling
        // path[2], so each deeper array is picked by a lower digit of index.
        var level = (depth - start) * 5

        for (i in start until depth) {
            path[i] = (path[i - 1]).let { array ->
                @Suppress("UNCHECKED_CAST")
                (array as Array<E>)[indexAt(index, level)]
            }
            level -= 5
        }
    }

    fun moveToLeaf(leafIndex: Int) {
        // Counts the low digits of index that equal leafIndex, which are the digits that wrapped:
        // 0 after next, 31 after previous. Example with depth 3 and index going from 31 to 32:
        // digit 0 is 0 and digit 1 is 1, so one level wrapped and fillPath(32, 2) replaces only
        // path[2], with path[1][1].
        var digitSize = 0
        while (true) {
            if (indexAt(index, digitSize) != leafIndex) break
            digitSize += 5
        }
        if (digitSize > 0) {
            val newStart = depth - 1 - digitSize / 5
            fillPath(index, newStart + 1)
        }
    }

    override fun next(): E {
        if (hasNext()) {
            val result = currentValue()
            val next = ++index
            if (next == size) {
                // At index == size there is no element to point to, so path stays on the last leaf
                // and previous can read from it without moving.
                atTail = true
            } else {
                moveToLeaf(0)
            }
            return result
        }
        throwNoSuchElement()
        @Suppress("UNCHECKED_CAST")
        return null as E
    }

    override fun previous(): E {
        if (hasPrevious()) {
            // When atTail is set, path already points at the leaf holding index − 1, so no refill
            // is needed.
            index--
            return if (atTail) {
                atTail = false
                currentValue()
            } else {
                moveToLeaf(31)
                currentValue()
            }
        }
        throwNoSuchElement()
        @Suppress("UNCHECKED_CAST")
        return null as E
    }

    init {
        // When the iterator starts at the end, the path is built for index − 1 so that the first
        // previous call finds its element; otherwise it is built for index itself.
        val atTail = if (index == size) 1 else 0
        this.atTail = atTail != 0
        path[0] = rootSize
        fillPath(index - atTail, 1)
    }
}
