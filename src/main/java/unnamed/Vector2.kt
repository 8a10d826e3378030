package unnamed

import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Data class representing a 2D vector with floating-point coordinates.
 *
 * @property x The x-component of the vector.
 * @property y The y-component of the vector.
 */
data class Vector2 (
    @JvmField val x: Float,
    @JvmField val y: Float,
) {

    /**
     * Euclidean distance. For example, (0,0) to (3,4) gives 5.
     */
    fun distanceTo(other: Vector2): Float{
        val deltaX = x - other.x
        val deltaY = y - other.y
        return sqrt(deltaX.pow(2) + deltaY.pow(2))
    }

    /**
     * A zero vector has no direction and stays (0,0) instead of being divided by zero. For
     * example, (3,4) becomes (0.6,0.8).
     */
    fun normalized() : Vector2{
        val magnitude = hypot(x.toDouble(), y.toDouble()).toFloat()
        if (magnitude == 0f) {
            return Vector2(0f, 0f)
        } else {
            return Vector2(x / magnitude, y / magnitude)
        }
    }
    fun minus (other: Vector2) : Vector2{
        return Vector2(x - other.x, y - other.y)
    }

    override fun toString(): String = "Point2(x=$x, y=$y)"
}
