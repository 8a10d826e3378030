/*
 * Modifier element that creates a PainterNode for a painter source. On update it puts the painter
 * into the existing node and requests relayout of its layout node. Equality compares painters by
 * identity, and hashCode uses the painter's own hashCode.
 */
package unnamed

class ModifierNodeElement(@JvmField val painter: PainterSource) : NodeElement() {
    override fun create(): Modifier.Node {
        return PainterNode(painter)
    }

    override fun update(node: Modifier.Node) {
        val painterNode = node as PainterNode
        painterNode.painter = painter
        NodeUtils.requireLayoutNode(painterNode).relayout()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModifierNodeElement) return false

        if (painter !== other.painter) return false

        return true
    }

    override fun hashCode(): Int {
        return painter.hashCode()
    }
}
