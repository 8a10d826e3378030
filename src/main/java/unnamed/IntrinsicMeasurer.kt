/*
 * Functional interface measuring a target's intrinsic size into a packed Long.
 */
package unnamed

internal fun interface IntrinsicMeasurer {
    fun measureIntrinsic(measurable: MeasureTarget, constraints: Int): Long
}
