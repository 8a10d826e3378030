/*
 * Singleton giving a MinOperationNode modifier and a FillModifier built with 1f and true.
 */
package unnamed

internal object NodeFactory : MinOperationScope, FillScope {
    override fun minOperationModifier(): Modifier = MinOperationNode(IntMinMaxHolder.minOperation)
    override fun fillModifier(): Modifier = FillModifier(1f, true)
}
