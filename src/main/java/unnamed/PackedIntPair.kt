/*
 * Two Ints in one Long, with the first in the high 32 bits; pack(1, -1) gives 0x1FFFFFFFF, printed
 * as (1, -1).
 */
package unnamed

@JvmInline
value class PackedIntPair(val packed: Long) {
    override fun toString(): String {
        return "(${(packed shr 32).toInt()}, ${packed.toInt()})"
    }

    companion object {
        @JvmStatic
        fun pack(a: Int, b: Int): Long {
            return (a.toLong() shl 32) or (b.toLong() and 0xFFFFFFFFL)
        }
    }
}
