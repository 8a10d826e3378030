/*
 * The inner iterator looks ahead through the source until the predicate c returns b, caches that
 * element in c, and hasNext and next share it through the flag b.
 */
package unnamed

/** Sequence yielding only the elements whose predicate result equals [b]. */
class km3<T>(
    a: lp8<out T>,
    @JvmField val b: Boolean,
    c: k14<in T, Boolean>,
) : lp8<T> {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val a: lp8<T> = a as lp8<T>

    @Suppress("UNCHECKED_CAST")
    @JvmField
    val c: k14<T, Boolean> = c as k14<T, Boolean>

    override fun iterator(): Iterator<T> = a()

    inner class a : Iterator<T> {

        @JvmField
        var c: T? = null

        @JvmField
        val a: Iterator<T> = this@km3.a.iterator()

        // -1: not computed yet, 0: exhausted, 1: next element ready
        @JvmField
        var b: Int = -1

        // Advances the source only as far as the next match, so the predicate runs lazily and once
        // per element.
        fun a() {
            while (a.hasNext()) {
                val item = a.next()
                if (this@km3.c.invoke(item) == this@km3.b) {
                    c = item
                    b = 1
                    return
                }
            }
            b = 0
        }

        override fun hasNext(): Boolean {
            if (b == -1)
                a()
            return b == 1
        }

        override fun next(): T {
            if (b == -1)
                a()

            if (b == 0)
                im2.a()

            @Suppress("UNCHECKED_CAST")
            val result = c as T
            // Clearing the cache and resetting to -1 makes the following call search again instead
            // of returning the same element.
            c = null
            b = -1
            return result
        }
    }
}
