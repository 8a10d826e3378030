/*
 * Keeps one shared clock offset box. matchesOffset is true when delta minus the given offset plus
 * the shared value is zero, for example 5 - 8 + 3.
 */
package unnamed

object ClockOffsets {

    val clockOffset = ValueBoxes.of(0L)

    fun matchesOffset(delta: Long, clockOffset: Long): Boolean {
        return delta - clockOffset + ClockOffsets.clockOffset.value == 0L
    }
}
