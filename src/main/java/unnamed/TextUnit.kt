/*
 * Value type over a packed Long: bits 32 to 39 pick the unit type from UNIT_SCALES (Unspecified,
 * sp, em) and the low 32 bits hold a Float's raw bits. Equality and hashing use the whole Long,
 * and toString decodes it through formatUnit.
 */
package unnamed

class TextUnit(val packedValue: Long) {
    override fun equals(other: Any?): Boolean {
        if (other !is TextUnit) return false
        return packedValue == other.packedValue
    }

    override fun hashCode(): Int = packedValue.hashCode()
    override fun toString(): String = formatUnit(packedValue)

    companion object {
        // Indexed by bits 32 to 39 of a packed value; each entry holds its type in that bit
        // position: 0, 1 shl 32 and 2 shl 32.
        val UNIT_SCALES = arrayOf(
            dz9(0L),
            dz9(4294967296L),
            dz9(8589934592L)
        )
        val UNSPECIFIED = h37.g(Float.NaN, 0L)

        fun isSameUnitType(l: Long, l1: Long): Boolean {
            return l == l1
        }

        fun formatUnit(l: Long): String {
            // Example: 0x23FC00000L has type 2 shl 32 and low bits 0x3FC00000, the bits of 1.5f,
            // so it formats as 1.5.em.
            val type = unitTypeOf(l)
            return when {
                dz9.a(type, 0L) -> "Unspecified"
                dz9.a(type, 4294967296L) -> "${valueOf(l)}.sp"
                dz9.a(type, 8589934592L) -> "${valueOf(l)}.em"
                else -> "Invalid"
            }
        }

        fun isEm(l: Long): Boolean {
            // 1095216660480 is 0xFF shl 32, the type bits; the value bits are ignored, so only
            // type 2 counts.
            return (l and 1095216660480L) == 8589934592L
        }

        fun unitTypeOf(l: Long): Long {
            // Masks the type bits and shifts them down to form the array index.
            return UNIT_SCALES[(l and 1095216660480L ushr 32).toInt()].a
        }

        fun valueOf(l: Long): Float {
            // Reinterprets the low 32 bits as a Float without numeric conversion, so NaN and
            // negative values survive.
            return Float.fromBits((l and 4294967295L).toInt())
        }
    }
}
