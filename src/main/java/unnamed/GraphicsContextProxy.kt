/*
 * Forwards layer obtain and release to a settable delegate LayerContext while recording each
 * obtained layer, so flush can release them all in one pass. obtain reports an error through
 * StateChecks.fail when no delegate is set, while release simply does nothing then.
 */
package unnamed

internal class GraphicsContextProxy : LayerContext {
    /**
     * Layers obtained through this proxy; they are released again on [flush].
     */
    var pending: GrowableList<DrawLayer>? = null
    var delegate: LayerContext? = null

    override fun release(layer: DrawLayer) {
        delegate?.release(layer)
    }

    override fun obtain(): DrawLayer {
        if (delegate == null) {
            StateChecks.fail("GraphicsContext not provided")
        }
        val layer: DrawLayer = delegate!!.obtain()
        val pendingLayers = pending
        if (pendingLayers == null) {
            // The list is created lazily on the first obtain, starting with capacity 1.
            val list: GrowableList<DrawLayer> = GrowableList(1)
            list.add(layer)
            pending = list
        } else {
            pendingLayers.add(layer)
        }
        return layer
    }

    fun flush() {
        val pendingLayers = pending
        if (pendingLayers != null) {

            // Only indexes below size are read from the backing content array.
            val content = pendingLayers.content
            val size = pendingLayers.size
            var i = 0
            while (i < size) {
                release(content[i] as DrawLayer)
                ++i
            }
            // Clearing after releasing keeps a second flush from releasing the same layers again.
            pendingLayers.clear()
        }
    }
}
