/*
 * Adapts the java.util.Random that impl() returns to Kotlin's Random, passing int and long calls
 * straight through.
 */
package unnamed

import kotlin.random.Random

internal abstract class RandomBase : Random() {
    abstract fun impl(): java.util.Random
    override fun nextBits(n: Int): Int {
        val t = impl().nextInt()

        // Keeps the top n bits. For n = 8 the result lies in 0..255.
        val a = t ushr 32 - n
        // For n > 0 this is all ones. For n = 0 it is zero, so nextBits(0) returns 0.
        val b = -n  shr 31

        return a and b
    }
    override fun nextInt(): Int = impl().nextInt()
    override fun nextInt(until: Int): Int = impl().nextInt(until)
    override fun nextLong(): Long = impl().nextLong()
}
