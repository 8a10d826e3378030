/*
 * A singleton function over a list that does nothing with its argument.
 */
package unnamed

object ListIdentityMapper : (List<*>) -> Unit {
    override fun invoke(p1: List<*>) {}
}
