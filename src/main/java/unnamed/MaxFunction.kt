/*
 * Exposes Math.max over two ints as a reusable function value.
 */
package unnamed

internal val max: (Int, Int) -> Int = Math::max
