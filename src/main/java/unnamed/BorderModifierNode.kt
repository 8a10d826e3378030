/*
 * A Compose modifier node that draws a border from a width, brush and shape and exposes the shape
 * to semantics. Drawing is delegated to a CacheDrawModifierNode built around BorderDrawBlock.
 * Changing any of the three properties invalidates that node's draw cache, so the cached drawing
 * is rebuilt from the new values.
 */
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
    width: Dp,
    brush: Brush,
    shape: Shape,
) : DelegatingNode(), SemanticsModifierNode {
    /**
     * Each setter skips invalidation when the value is unchanged. The property initializers assign
     * the backing fields directly, so the setters, which use node (declared later), are not
     * reached during construction.
     */
    var width = width
        set(value) { if (field != value) { field = value; node.invalidateDrawCache() } }
    var brush = brush
        set(value) { if (field != value) { field = value; node.invalidateDrawCache() } }
    var shape = shape
        set(value) { if (field != value) { field = value; node.invalidateDrawCache() } }
    var drawCache: BorderDrawCache? = null
    private val node = delegate(CacheDrawModifierNode(BorderDrawBlock(this, 0)))
    /**
     * Auto invalidation is off, so the width, brush and shape setters invalidate the draw cache
     * themselves.
     */
    override val shouldAutoInvalidate: Boolean
        get() = false
    override val isImportantForBounds: Boolean
        get() = false
    override fun SemanticsPropertyReceiver.applySemantics() {
        shape = this@BorderModifierNode.shape
    }
}
