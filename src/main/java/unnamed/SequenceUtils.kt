/*
 * Companion helpers build lazy sequences. One wraps an existing iterator in a ConstrainedSequence.
 * The other builds a GeneratedSequence from a seed and a next function, and returns the shared
 * empty sequence when the seed is null.
 */
package unnamed

open class SequenceUtils : SequenceUtilsBase() {
    companion object {
        @JvmStatic
        fun <T> asSequence(iterator: Iterator<T>): LazySequence<T> {
            val sequence = object : LazySequence<T> {
                // Every iterator() call returns the same iterator, so a second pass sees only what
                // the first pass left.
                override fun iterator(): Iterator<T> {
                    return iterator
                }
            }
            return ConstrainedSequence(sequence)
        }

        /** Returns the empty sequence for a null [seed]. */
        @JvmStatic
        fun generateSequence(nextFunction: Lambda1<Any?, Any?>, seed: Any?): LazySequence<*> {
            if (seed == null) {
                return EmptySequences.instance
            }
            return GeneratedSequence(nextFunction, ValueLambda(seed, 1))
        }
    }
}
