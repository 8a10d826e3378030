/*
 * A float animation curve that waits out a delay and then interpolates from the initial value to
 * the target over a fixed time, shaped by the easing. All times are held in nanoseconds. Both
 * value and velocity clamp the play time into the active window, and velocity is a finite
 * difference over the last millisecond.
 */
package unnamed

import androidx.compose.animation.core.Easing

internal class DelayedTweenSpec(
    private val repeatMode: Int,
    delayMillis: Int,
    private val easing: Easing,
) : FloatCurveSpec {
    /**
     * repeatMode is scaled by a million, so it acts as the active duration in milliseconds; for
     * example, 300 gives 300,000,000 ns.
     */
    private val milliseconds: Long = repeatMode * 1_000_000L
    private val nanoseconds: Long = delayMillis * 1_000_000L
    override fun getVelocityFromNanos(
        initialValue: Float,
        playTimeNanos: Long,
        targetValue: Float,
        initialVelocity: Float,
    ): Float {
        // Play time minus the delay is clamped to [0, milliseconds]. At zero nothing has moved
        // yet, so the supplied velocity is returned unchanged.
        val t1 = (playTimeNanos - this.nanoseconds).coerceAtLeast(0L).coerceAtMost(this.milliseconds)
        return if (t1 == 0L) {
            initialVelocity
        } else {
            // A negative earlier time clamps to the start inside getValueFromNanos. The difference
            // spans 1,000,000 ns, so multiplying by 1e3 gives units per second.
            val v0 = getValueFromNanos(initialValue, t1 - 1_000_000L, targetValue, initialVelocity)
            val v1 = getValueFromNanos(initialValue, t1, targetValue, initialVelocity)
            (v1 - v0) * 1e3f
        }
    }
    override fun getValueFromNanos(
        initialValue: Float,
        playTimeNanos: Long,
        targetValue: Float,
        initialVelocity: Float,
    ): Float {
        val t = (playTimeNanos - this.nanoseconds).coerceAtLeast(0L).coerceAtMost(this.milliseconds)
        // A zero duration jumps straight to the target and avoids dividing by zero.
        val fraction = if (this.repeatMode == 0) {
            1f
        } else {
            t.toFloat() / this.milliseconds
        }
        val fraction2 = this.easing.transform(fraction)
        // This is a linear blend: with initial 0, target 10 and an eased fraction of 0.25, the
        // result is 2.5.
        return (targetValue * fraction2) + initialValue * (1f - fraction2)
    }
    override fun getDurationNanos(
        initialValue: Float,
        targetValue: Float,
        initialVelocity: Float,
    ): Long = this.nanoseconds + this.milliseconds
}
