package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.DrawModifierNode

internal class DrawCallbackModifier : Modifier.Node(), DrawModifierNode {
    var callback: (DrawScope.() -> Unit)? = null

    override fun ContentDrawScope.draw() {
        // Callback must be set before the first draw, otherwise this throws. The node's content
        // paints over it.
        callback!!.invoke(this)
        drawContent()
    }
}
