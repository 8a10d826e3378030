/*
 * Binds a RequesterNode to the wrapped Requester. create only sets the requester and adds the node
 * to no set. update moves the node out of the previous RequesterImpl's node set into the new one,
 * then swaps the reference. Elements with equal requesters are equal and hash alike.
 */
package unnamed

// Элемент модификатора, связывающий узел с [Requester]
internal class NodeElement(val wrapped: Requester) :
    ModifierNodeElement2<RequesterNode>() {
    override fun create() = RequesterNode().apply {
        requester = wrapped
    }

    override fun update(node: RequesterNode) {
        val previous = node.requester
        if (previous is RequesterImpl) {
            previous.nodes.remove(node)
        }
        val current = wrapped
        if (current is RequesterImpl) {
            current.nodes.add(node)
        }
        node.requester = current
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return when (other) {
            is NodeElement -> wrapped == other.wrapped
            else -> false
        }
    }

    override fun hashCode(): Int {
        return wrapped.hashCode()
    }
}
