package unnamed

import androidx.compose.ui.draw.CacheDrawModifierNode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.SemanticsModifierNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.shape
import androidx.compose.ui.unit.Dp

class BorderModifierNode(
    var width: Dp,
    var brush: Brush,
    var shape: Shape,
) : DelegatingNode(), SemanticsModifierNode {
    var drawCache: BorderDrawCache? = null
    private val node = delegate(CacheDrawModifierNode(BorderDrawBlock(this, 0)))
    /**
     * Auto invalidation is off, so a change to width, brush or shape needs an explicit
     * invalidation to redraw.
     */
    override val shouldAutoInvalidate: Boolean
        get() = false
    override val isImportantForBounds: Boolean
        get() = false
    override fun SemanticsPropertyReceiver.applySemantics() {
        // Reports the border's shape to semantics.
        shape = this@BorderModifierNode.shape
    }
}
