/*
 * Draw modifier node that paints a settable callback underneath the wrapped content.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.DrawModifierNode

class DrawCallbackModifier2 : Modifier.Node(), DrawModifierNode {
    /**
     * Must be assigned before the first draw, or reading it throws.
     */
    lateinit var onDrawCallback: DrawScope.() -> Unit

    override fun ContentDrawScope.draw() {
        onDrawCallback.invoke(this)

        drawContent()
    }
}
