/*
 * Describes a Node for a w76 tree: c builds a new Node from the four values, and d moves an
 * existing one onto them. d links key and node both ways, sets the key's attach state from node.n,
 * and copies the other fields. Two elements are equal only when they hold the very same four
 * objects.
 */
package unnamed

internal class SelectableNodeElement(
    val key: TessellatorInput,
    val source: NodeSource?,
    val mode: NodeMode?,
    val config: NodeConfig
) : w76<Node>() {
    override fun c(): Node {
        return Node(key, source, mode, config)
    }

    override fun d(node: Node) {
        // The old input is unlinked first, so it no longer points at a node that now belongs to
        // key.
        node.input.node = null
        node.input = key
        key.node = node

        val current = if (node.n) AttachState.Attached else AttachState.Detached
        key.attachState = current
        node.source = source
        node.mode = mode
        node.config = config
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectableNodeElement) return false

        if (key !== other.key) return false
        if (source !== other.source) return false
        if (mode !== other.mode) return false
        if (config !== other.config) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + config.hashCode()
        return result
    }
}
