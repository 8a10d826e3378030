/*
 * Casts its argument to FocusTargetNode and resolves the stored index as a direction.
 */
package unnamed

internal class ChildAtIndex(val index: Int) : ArityLambda(1), SingleArgFunction {
    override fun invoke(any: Any?): Any? {
        return (any as FocusTargetNode).resolveDirection(index)
    }
}
