/*
 * Anchor set over a key-to-position map. It looks up the nearest key overall or the nearest one
 * ahead in a direction, and reports positions and bounds. An empty map gives null keys and NaN
 * bounds.
 */
package unnamed

import kotlin.math.abs

internal class MapDraggableAnchors<T>(
        private val anchors: Map<T, Float>
) : AnimatableValue<T> {
    override fun fromFraction(pos: Float, inc: Boolean): T? {
        return anchors.minByOrNull { distance(it.value, pos, inc) }?.key
    }

    /**
     * Anchors behind pos in the travel direction score infinity. Example: pos 50 with inc true and
     * anchors 0 and 100 scores infinity and 50, so the key at 100 wins. If every anchor is behind,
     * minByOrNull returns the first entry.
     */
    private fun distance(targetValue: Float, pos: Float, inc: Boolean): Float {
        val distance = if (inc) targetValue - pos else pos - targetValue
        return if (distance < 0) Float.POSITIVE_INFINITY else distance
    }

    override fun fromValue(value: Float): T? {
        return anchors.minByOrNull { (_, anchor) -> abs(value - anchor) }?.key
    }

    override fun isEqualTo(o: T): Boolean = anchors.containsKey(o)

    override val minValue: Float
        get() = anchors.values.minOrNull() ?: Float.NaN

    override val maxValue: Float
        get() = anchors.values.maxOrNull() ?: Float.NaN

    override fun toFraction(o: T): Float {
        return anchors[o] ?: Float.NaN
    }

    override fun hashCode(): Int = 31 * anchors.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapDraggableAnchors<*>) return false
        return anchors == other.anchors
    }

    override fun toString(): String = "MapDraggableAnchors($anchors)"
}
