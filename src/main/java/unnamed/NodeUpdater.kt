/*
 * Forwards each changed node into the header style's nodeState.
 */
package unnamed

import androidx.compose.ui.node.e

class NodeUpdater(@JvmField val state: HeaderStyle) : NodeListener {
    override fun onNodeChanged(node: e) {
        state.nodeState.setValue(node)
    }
}
