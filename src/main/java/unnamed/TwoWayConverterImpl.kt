/*
 * Implements TwoWayConverter from a pair of functions that map values to and from animation
 * vectors.
 */
package unnamed

class TwoWayConverterImpl<T, V : AnimationVector>(
    override val convertToVector: (T) -> V,
    override val convertFromVector: (V) -> T
) : TwoWayConverter<T, V>
