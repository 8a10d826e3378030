/*
 * An open-addressing set of Long values. slots holds the values, and control holds one metadata
 * byte per slot, packed eight to a Long. A control byte below 128 marks an occupied slot and
 * stores the hash's low seven bits. Bytes with the high bit set are not occupied. contains and
 * findFirstEmptySlot probe eight control bytes at a time along the same sequence. equals, hashCode
 * and toString scan the control words to visit occupied slots.
 */
package unnamed

import kotlin.math.max

class LongHashSet(capacity: Int) {
    var control: LongArray
    var slots: LongArray
    var size: Int = 0
    var capacityMask: Int = 0
    var growthLeft: Int = 0

    init {
        if (capacity < 0) {
            ExceptionHelpers.throwIllegalArgument("Capacity must be a positive value.")
            throw IllegalArgumentException()
        }

        val initialCapacity = ScatterMath.capacityFor(capacity)
        slots = ScatterEmpty.keys
        control = ScatterMath.emptyGroups
        initializeCapacity(initialCapacity)
    }

    fun contains(value: Long): Boolean {
        // Mixes the hash. The low seven bits become the suffix stored in control, and the bits
        // above them choose the starting bucket.
        var hash = value.hashCode() * -862048943
        hash = hash xor (hash shl 16)

        val suffix = hash and 0x7F

        var bucket = (hash ushr 7) and capacityMask
        var step = 0
        while (true) {
            // Reads a group of 8 control bytes starting at the bucket
            val arrayIndex = bucket shr 3
            val slotIndex = (bucket and 7) shl 3
            // Joins two adjacent words so the window can start at any bucket. When slotIndex is 0,
            // the mask term drops the second word, because a Kotlin Long shift by 64 shifts by 0.
            val groupWord = (control[arrayIndex] ushr slotIndex) or (control[arrayIndex + 1] shl (64 - slotIndex) and (-slotIndex.toLong() shr 63))
            val suffixMatch = suffix * 72340172838076673L xor groupWord
            // The suffix is copied into every byte and XORed with the group, so matching bytes
            // become zero. The subtract-and-mask step then flags zero bytes in their high bit.
            // False flags are possible, so the slots comparison below decides.
            var match = suffixMatch.inv() and (suffixMatch - 72340172838076673L) and -9187201950435737472L

            while (match != 0L) {
                // The trailing zero count divided by 8 is the byte offset within the group. Adding
                // it to bucket and masking gives the slot index.
                val matchSlot = ((match.countTrailingZeroBits() shr 3) + bucket) and capacityMask
                if (slots[matchSlot] == value) {
                    return matchSlot >= 0
                }
                match = match and (match - 1L)
            }

            // Flags bytes with the high bit set and bit 1 clear. A group holding one ends the
            // search, because the value would have been placed there.
            if ((groupWord and (groupWord.inv() shl 6) and -9187201950435737472L) != 0L) {
                return false
            }

            // Step grows by 8 each round, so successive groups start 8, 24, 48 and so on past the
            // first bucket, wrapping at capacityMask.
            step += 8
            bucket = (bucket + step) and capacityMask
        }
    }

    /**
     * Follows the probe order of contains, starting at hash masked by capacityMask. Returns the
     * first slot whose control byte has the high bit set and bit 0 clear.
     */
    fun findFirstEmptySlot(hash: Int): Int {
        var bucket = hash and capacityMask
        var step = 0
        while (true) {
            val arrayIndex = bucket shr 3
            val shiftBits = (bucket and 7) shl 3
            val groupWord = (control[arrayIndex] ushr shiftBits) or (control[arrayIndex + 1] shl (64 - shiftBits) and (-shiftBits.toLong() shr 63))
            val empty = groupWord and (groupWord.inv() shl 7) and -9187201950435737472L
            if (empty != 0L) {
                return (bucket + (empty.countTrailingZeroBits() shr 3)) and capacityMask
            }
            step += 8
            bucket = (bucket + step) and capacityMask
        }
    }

    fun initializeCapacity(capacity: Int) {
        val maxSize = if (capacity > 0) {
            max(7, ScatterMath.nextPowerOfTwo(capacity))
        } else {
            0
        }
        // The slot count equals capacityMask, so slots has one entry per control byte below the
        // index capacityMask.
        capacityMask = maxSize
        control = if (maxSize == 0) {
            ScatterMath.emptyGroups
        } else {
            // Example: capacityMask 7 gives (22 and not 7) shr 3 = 2 words, and 15 gives 3 words.
            // In both cases the arrayIndex + 1 read in the probes stays in range.
            val groupCount = ((capacityMask + 15) and 7.inv()) shr 3
            // Every control byte starts with only its high bit set, which is the free state that
            // the probes look for.
            LongArray(groupCount) { -9187201950435737472L }
        }
        // Sets the byte at index capacityMask to all ones. It is never below 128 and fails both
        // free tests, so probes never stop on it or use it.
        control[capacityMask shr 3] = (control[capacityMask shr 3] and (255L shl ((capacityMask and 7) shl 3)).inv()) or (255L shl ((capacityMask and 7) shl 3))
        // The load limit for this capacity, minus the values already counted.
        growthLeft = ScatterMath.maxLoad(capacityMask) - size
        slots = LongArray(maxSize)
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LongHashSet) return false
        if (other.size != size) return false

        val keys = slots
        val localControl = control
        // The scan covers words 0 through control.size - 2.
        val lastIndex = localControl.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var group = localControl[i]
                // Skips words whose eight bytes all have the high bit set and bit 0 clear, which
                // means none of them is occupied.
                if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                    // Gives 8 for every word before lastIndex and 7 for lastIndex. With
                    // capacityMask 7, this checks bytes 0 to 6 and leaves out the all-ones byte 7.
                    val bitsToCheck = 8 - ((i - lastIndex).inv() ushr 31)
                    var j = 0
                    while (j < bitsToCheck) {
                        // Sizes are already equal, so finding every occupied value of this set in
                        // other proves the sets are equal.
                        if ((255L and group) < 128L && !other.contains(keys[(i shl 3) + j])) {
                            return false
                        }
                        group = group shr 8
                        j++
                    }
                    if (bitsToCheck != 8) break
                }
                if (i == lastIndex) break
                i++
            }
        }
        return true
    }

    override fun hashCode(): Int {
        var localHash = 0
        val keys = slots
        val localControl = control
        val lastIndex = localControl.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var group = localControl[i]
                if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                    val bitsToCheck = 8 - ((i - lastIndex).inv() ushr 31)
                    var j = 0
                    while (j < bitsToCheck) {
                        if ((255L and group) < 128L) {
                            // Summing the value hashes ignores slot order, so equal sets give
                            // equal hashes.
                            localHash += keys[(i shl 3) + j].hashCode()
                        }
                        group = group shr 8
                        j++
                    }
                    if (bitsToCheck != 8) break
                }
                if (i == lastIndex) break
                i++
            }
        }
        return localHash
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("[")
        val keys = slots
        val localControl = control
        val lastIndex = localControl.size - 2
        var needsSeparator = 0
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var group = localControl[i]
                if (((group.inv() shl 7) and group and -9187201950435737472L) != -9187201950435737472L) {
                    val bitsToCheck = 8 - ((i - lastIndex).inv() ushr 31)
                    var j = 0
                    while (j < bitsToCheck) {
                        if ((255L and group) < 128L) {
                            val value = keys[(i shl 3) + j]
                            if (needsSeparator == -1) {
                                sb.append("...")
                                return sb.toString()
                            }
                            if (needsSeparator != 0) {
                                sb.append(", ")
                            }
                            // Values are written in slot order, separated by commas, inside
                            // brackets.
                            sb.append(value)
                            needsSeparator++
                        }
                        group = group shr 8
                        j++
                    }
                    if (bitsToCheck != 8) break
                }
                if (i == lastIndex) break
                i++
            }
        }
        sb.append("]")
        return sb.toString()
    }
}
