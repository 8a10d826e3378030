package unnamed

/**
 * Low bit of every byte; multiplying a 7-bit value by it copies that value into all eight bytes.
 */
private const val BitmaskLsb: Long = 0x0101010101010101L
/**
 * High bit of every byte, 0x80 repeated; a control byte below 0x80 marks a full slot.
 */
private const val BitmaskMsb: Long = -0x7f7f7f7f7f7f7f80L

abstract class IntObjectHashMap<V> {
    /**
     * The number of elements currently stored in the map.
     */
    @JvmField
    var size: Int = 0

    /**
     * An array of control words, each corresponding to 8 slots.
     */
    lateinit var controlWords: LongArray

    /**
     * The keys of the map.
     */
    lateinit var keys: IntArray

    /**
     * The values of the map.
     */
    lateinit var values: Array<Any?>

    /**
     * The capacity mask of the map, applied to probe offsets.
     */
    @JvmField
    var capacityMask: Int = 0

    /**
     * Tests whether the specified [key] is a key in this map.
     *
     * @param key the key to look for.
     * @return true if the key is in the map.
     */
    public operator fun contains(key: Int): Boolean {
        return findKeyIndex(key) >= 0
    }

    @Suppress("UNCHECKED_CAST")
    public operator fun get(key: Int): V? {
        findKeyIndex(key).also { if (it >= 0) return values[it] as V }
        return null
    }

    // Probes the control words for the slot holding [key]; returns -1 when absent.
    private fun findKeyIndex(key: Int): Int {
        // The low 7 bits of the spread hash are matched against control bytes; the remaining bits
        // pick the starting slot.
        val hash = key.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val hash2 = spread and 0x7f
        val probeMask = capacityMask
        var probeOffset = (spread ushr 7) and probeMask
        var probeIndex = 0
        while (true) {
            val controlWords = controlWords
            val wordIndex = probeOffset shr 3
            val shift = (probeOffset and 7) shl 3
            // Reads 8 control bytes from probeOffset, possibly across two words, so the word after
            // wordIndex must exist. On the JVM shl 64 acts as shl 0, so the sign mask drops that
            // term when shift is 0. Example: offset 13 joins word 1 >>> 40 with word 2 << 24.
            val group = (controlWords[wordIndex + 1] shl (64 - shift)) and (-shift.toLong() shr 63) or
                    (controlWords[wordIndex] ushr shift)
            // XOR zeroes bytes equal to hash2; the next line flags zero bytes but may give false
            // hits, so keys are still compared.
            val m = hash2 * BitmaskLsb xor group
            var matches = m.inv() and (m - BitmaskLsb) and BitmaskMsb
            while (matches != 0L) {
                // Trailing zeros divided by 8 give the byte within the group; the mask wraps past
                // the table end.
                val index = ((matches.countTrailingZeroBits() shr 3) + probeOffset) and probeMask
                if (keys[index] == key) return index
                matches = matches and (matches - 1L)
            }
            // A byte with its high bit set and bit 1 clear ends the search, reporting the key
            // absent.
            if (group and (group.inv() shl 6) and BitmaskMsb != 0L) return -1
            // Steps grow by 8 each round, so offsets advance by 8, 16, 24 and so on, wrapped by
            // the mask.
            probeIndex += 8
            probeOffset = (probeOffset + probeIndex) and probeMask
        }
    }

    /**
     * Returns true if this map is equal to [other]. Two maps are considered equal if they contain the same key-value
     * associations.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is IntObjectHashMap<*>) return false
        // With equal sizes, finding every entry of this map in other proves equality.
        if (other.size != size) return false

        val keys = keys
        val values = values
        val controlWords = controlWords

        // Represents the highest offset that can have Empty slots in the current iteration.
        // Anything over this offset will not have empty slots, and offsets after this may
        // have empty slots.
        val highestOffsetMaybeWithEmpty = controlWords.size - 2
        controlWordIndex@ for (controlWordIndex in 0..highestOffsetMaybeWithEmpty) {
            var controlWord = controlWords[controlWordIndex]

            // We check for full or deleted slots, which is a word where any of the top
            // bit of each byte is not set.
            if (controlWord.inv() shl 7 and controlWord and BitmaskMsb != BitmaskMsb) {
                // 8 bytes for every word except the last one scanned, which reads 7: only there is
                // the inverted difference negative.
                val numBytes = 8 - ((controlWordIndex - highestOffsetMaybeWithEmpty).inv() ushr 31)
                for (j in 0 until numBytes) {
                    if (controlWord and 0xFFL < 128L) {
                        val elementIndex = (controlWordIndex shl 3) + j
                        val k1 = keys[elementIndex]
                        val v1 = values[elementIndex]
                        if (v1 == null) {
                            // A null value must be present in other as null; get alone cannot tell
                            // absent from null.
                            if (other.get(k1) != null || !other.contains(k1)) return false
                        } else {
                            if (v1 != other.get(k1)) return false
                        }
                    }
                    controlWord = controlWord shr 8
                }
                // If this wasn't a full 8 iteration word, we've exhausted the values.
                if (numBytes != 8) break@controlWordIndex
            }

            // If we are on the last offset, we've exhausted the values and should break.
            if (controlWordIndex == highestOffsetMaybeWithEmpty) break@controlWordIndex
        }
        return true
    }

    override fun hashCode(): Int {
        @Suppress("PrivatePropertyName")
        val keys = keys

        @Suppress("PrivatePropertyName")
        val values = values
        val controlWords = controlWords
        var hash = 0
        val highestOffsetMaybeWithEmpty = controlWords.size - 2
        controlWordIndex@ for (controlWordIndex in 0..highestOffsetMaybeWithEmpty) {
            var controlWord = controlWords[controlWordIndex]
            if (controlWord.inv() shl 7 and controlWord and BitmaskMsb != BitmaskMsb) {
                val numBytes = 8 - ((controlWordIndex - highestOffsetMaybeWithEmpty).inv() ushr 31)
                for (j in 0 until numBytes) {
                    if (controlWord and 0xFFL < 128L) {
                        val elementIndex = (controlWordIndex shl 3) + j
                        val k1 = keys[elementIndex]
                        val v1 = values[elementIndex]
                        // Entries are summed, so the result does not depend on slot order.
                        hash += k1.hashCode() xor (v1?.hashCode() ?: 0)
                    }
                    controlWord = controlWord shr 8
                }
                if (numBytes != 8) break@controlWordIndex
            }
            if (controlWordIndex == highestOffsetMaybeWithEmpty) break@controlWordIndex
        }
        return hash
    }

    override fun toString(): String {
        if (size == 0) return "{}"
        val s = StringBuilder()
        s.append('{')

        @Suppress("PrivatePropertyName")
        val keys = keys

        @Suppress("PrivatePropertyName")
        val values = values
        val controlWords = controlWords
        var elements = 0
        val highestOffsetMaybeWithEmpty = controlWords.size - 2
        controlWordIndex@ for (controlWordIndex in 0..highestOffsetMaybeWithEmpty) {
            var controlWord = controlWords[controlWordIndex]
            if (controlWord.inv() shl 7 and controlWord and BitmaskMsb != BitmaskMsb) {
                val numBytes = 8 - ((controlWordIndex - highestOffsetMaybeWithEmpty).inv() ushr 31)
                for (j in 0 until numBytes) {
                    if (controlWord and 0xFFL < 128L) {
                        val elementIndex = (controlWordIndex shl 3) + j
                        val k1 = keys[elementIndex]
                        val v1 = values[elementIndex]
                        s.append(k1).append('=')
                        // Printing the map as its own value would recurse without end.
                        if (v1 === this) s.append("(this)") else s.append(v1)
                        elements++
                        if (elements < size) s.append(", ")
                    }
                    controlWord = controlWord shr 8
                }
                if (numBytes != 8) break@controlWordIndex
            }
            if (controlWordIndex == highestOffsetMaybeWithEmpty) break@controlWordIndex
        }
        s.append('}')
        return s.toString()
    }
}
