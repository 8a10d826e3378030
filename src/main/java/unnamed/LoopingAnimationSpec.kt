/*
 * Repeats a base animation spec without end. Each play time is folded into one loop of d() + e()
 * time units, multiplied by 1,000,000 to give nanoseconds. The base spec's g and h then give the
 * value and velocity at that folded time. After the first loop, the start velocity becomes the
 * base spec's velocity at the loop's end.
 */
package unnamed

public class LoopingAnimationSpec<V: ar>(private val baseSpec: ena<V>) : bna<V> {
    private val loopDurationNanos: Long = (baseSpec.d() + baseSpec.e()).toLong() * 1_000_000
    /**
     * Always 0, so every offset term leaves the play time unchanged.
     */
    private val initialOffsetNanos: Long = 0L

    override fun getValueFromNanos(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V =
            baseSpec.g(
                    getPlayTimeNanos(playTimeNanos),
                    initialValue, targetValue,
                    getLoopStartValue(playTimeNanos, initialValue, initialVelocity, targetValue)
            )

    override fun getVelocityFromNanos(playTimeNanos: Long, initialValue: V, targetValue: V, initialVelocity: V): V =
            baseSpec.h(
                    getPlayTimeNanos(playTimeNanos),
                    initialValue, targetValue,
                    getLoopStartValue(playTimeNanos, initialValue, initialVelocity, targetValue)
            )

    public fun getLoopStartValue(playTimeNanos: Long, initialValue: V, initialVelocity: V, targetValue: V): V =
            if (playTimeNanos + initialOffsetNanos > loopDurationNanos) {
                baseSpec.h(loopDurationNanos - initialOffsetNanos, initialValue, targetValue, initialVelocity)
            } else {
                initialVelocity
            }

    public fun getPlayTimeNanos(playTimeNanos: Long): Long {
        val offsetPlayTime: Long = playTimeNanos + initialOffsetNanos
        // Play times of zero or below map to the loop start.
        return if (offsetPlayTime <= 0) {
            0
        } else {
            val playTimesRun: Long = offsetPlayTime / loopDurationNanos
            // Keeps the remainder: with a 300 ms loop, a play time of 700 ms gives 700 - 2 * 300 =
            // 100 ms.
            offsetPlayTime - (playTimesRun * loopDurationNanos)
        }
    }

    override val isInfinite: Boolean
        get() = true

    override fun getDurationNanos(initialValue: V, targetValue: V, initialVelocity: V): Long = Long.MAX_VALUE
}
