/*
 * resolve returns this provider itself and ignores the stored source.
 */
package unnamed

class SelfProvider(val source: Source) : ValueProvider {
    override fun resolve(): Any = this
}
