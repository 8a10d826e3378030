/*
 * Draws the wrapped drawable through two render nodes. The inner node records the drawable with
 * backward projection enabled, and the outer node records the inner one. The outer node is then
 * drawn to the canvas. Neither node clips to its bounds, and both are recorded again at the
 * current bounds on every draw.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.RenderNode
import android.graphics.drawable.Drawable

class ProjectedDrawable(source: DrawableLayers.Content) : BaseDrawable(0) {
    val drawable: Drawable = source
    val projectorNode = RenderNode("Projector").apply {
        setClipToBounds(false)
    }
    val projectedNode = RenderNode("Projected").apply {
        setClipToBounds(false)
        setProjectBackwards(true)
    }

    override fun draw(receiver: Canvas) {
        val width = bounds.width()
        val height = bounds.height()

        projectedNode.drawIntoRenderNode(width, height) {
            drawable.draw(this)
        }

        projectorNode.drawIntoRenderNode(width, height) {
            drawRenderNode(projectedNode)
        }
        receiver.drawRenderNode(projectorNode)
    }

    private fun RenderNode.drawIntoRenderNode(
        width: Int,
        height: Int,
        block: Canvas.() -> Unit,
    ) {
        val canvas = beginRecording(width, height)
        try {
            canvas.block()
        } finally {
            endRecording()
        }
    }
}
