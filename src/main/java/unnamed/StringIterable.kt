/*
 * Wraps text as a Sequence; each iterator() call builds a new StringIterator.
 */
package unnamed

class StringIterable(@JvmField val text: CharSequence) : Sequence<String> {
    override fun iterator(): Iterator<String> {
        return StringIterator(text)
    }
}
