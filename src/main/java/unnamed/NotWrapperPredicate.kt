/*
 * Matches any element that is not a WrapperModifier, letting applyWrappers detect chains that have
 * no wrappers.
 */
package unnamed

object NotWrapperPredicate : (Modifier.Element) -> Boolean {
    override fun invoke(element: Modifier.Element): Boolean = element !is WrapperModifier
}
