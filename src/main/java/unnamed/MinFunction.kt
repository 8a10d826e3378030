/*
 * Exposes Math.min over two ints as a reusable function value.
 */
package unnamed

internal val min: (Int, Int) -> Int = Math::min
