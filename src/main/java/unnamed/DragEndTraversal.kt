/*
 * Callback for a node traversal over e23 nodes: a node whose n is false has its subtree skipped;
 * otherwise a non-null q is reported through nq4.b, q is cleared, and traversal continues.
 */
package unnamed

class DragEndTraversal(
    source: a23,
    dragEvent: e23,
    val targetRef: tw7
) : b55(1), k14<Any?, Any?> {

    override fun invoke(node: Any?): Any {
        val dragNode = node as e23
        if (!dragNode.n) return p7a.SkipSubtreeAndContinueTraversal

        if (dragNode.q != null) {
            nq4.b("DragAndDropTarget self reference must be null at the start of a drag and drop session")
        }
        dragNode.q = null
        targetRef.a = targetRef.a
        return p7a.ContinueTraversal
    }
}
