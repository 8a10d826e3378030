/*
 * Zero flags and a mask with its low 50 bits set; minOf(0, 1023) shifts in nothing.
 */
package unnamed

object MaskConstants {
    const val DEFAULT_FLAGS: Int = 0
    val DEFAULT_MASK: Long = (minOf(0, 1023).toLong() shl 50) or 0x3ffffffffffffL
}
