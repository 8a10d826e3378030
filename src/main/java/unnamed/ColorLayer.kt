/*
 * Keeps a hardware render layer of a fixed size whose paint recolors whatever contentDraw paints.
 * Setting color rebuilds the paint's alpha and color filter and hands the paint to the layer
 * through applyPaint. drawLayer records contentDraw into the holder's RenderNode and then draws
 * that node onto the canvas. setSize and recreateLayer keep the holder's width, height and node
 * position equal to width and height, and recreateLayer also puts a fresh node in place and
 * reapplies the paint.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.RenderNode

abstract class ColorLayer(color: Int, layerWidth: Int, layerHeight: Int) {

    var width = layerWidth
    var height = layerHeight

    /**
     * Backing field starts at a value that differs from the requested color, without running the
     * setter. The init block then assigns the real color.
     */
    var color: Int = color.inv()
        set(value) {
            if (field == value) return
            field = value

            val paint = paint
            // Black clears the filter and uses full alpha. Any other color replaces each RGB
            // channel with that color's component and keeps source alpha, scaled by the paint
            // alpha: for 0x80FF0000 every drawn pixel turns pure red, and the paint alpha becomes
            // 0x80.
            if (value == Color.BLACK) {
                paint.alpha = 0xff
                paint.colorFilter = null
            } else {
                paint.alpha = Color.alpha(value)
                paint.colorFilter = ColorMatrixColorFilter(
                    floatArrayOf(
                        0f, 0f, 0f, 0f, Color.red(value) * 1f,
                        0f, 0f, 0f, 0f, Color.green(value) * 1f,
                        0f, 0f, 0f, 0f, Color.blue(value) * 1f,
                        0f, 0f, 0f, 1f, 0f,
                    )
                )
            }

            layer.applyPaint(paint)
        }

    val paint = Paint()
    val layer = LayerHolder(::contentDraw)

    init {
        layer.width = width
        layer.height = height
        layer.node.setPosition(0, 0, width, height)
        // This runs after paint and layer are initialised, so the setter can use them. The
        // inverted backing value makes the equality check fail, so the filter is built.
        this.color = color
    }

    abstract fun contentDraw(canvas: Canvas)

    fun drawLayer(canvas: Canvas) {
        // On a software canvas nothing is recorded or drawn.
        if (!canvas.isHardwareAccelerated) return
        val layer = layer
        val renderNode = layer.node.renderNode as RenderNode
        val recordingCanvas = renderNode.beginRecording(layer.width, layer.height)
        try {
            layer.contentDraw(recordingCanvas)
        } finally {
            renderNode.endRecording()
        }
        canvas.drawRenderNode(renderNode)
    }

    fun setSize(newWidth: Int, newHeight: Int) {
        if (width == newWidth && height == newHeight) return
        width = newWidth
        height = newHeight

        val layer = layer
        layer.width = newWidth
        layer.height = newHeight
        layer.node.setPosition(0, 0, newWidth, newHeight)
    }

    fun recreateLayer() {
        val layer = layer

        val renderNode = layer.node.renderNode as RenderNode
        // The old node's recorded content is dropped before it is replaced.
        renderNode.discardDisplayList()
        layer.node = RenderNodeWrapper("ManagedLayer")

        // The new node has no paint, size or position yet, so all three are set again from this
        // object's state.
        layer.applyPaint(paint)
        layer.width = width
        layer.height = height
        layer.node.setPosition(0, 0, width, height)
    }
}
