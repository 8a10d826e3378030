/*
 * Declares how a typed value converts to and from raw floats and fractions between minValue and
 * maxValue, and how two values compare.
 */
package unnamed

interface AnimatableValue<T> {
    val minValue: Float
    val maxValue: Float
    
    fun fromValue(value: Float): T
    fun fromFraction(fraction: Float, flag: Boolean): T
    fun toFraction(value: T): Float
    fun isEqualTo(other: T): Boolean
}
