/*
 * Declares what a drawing layer host supports: outline, pivot and position updates, matrix
 * application and inversion, point mapping and containment tests, and recording, drawing and
 * discarding a display list. It also covers destruction. Points, pivots and destinations are
 * passed as Long values.
 */
package unnamed

interface LayerHost {

    fun setOutline(outline: LayerOutline, shadowElevation: Boolean)

    fun invalidate()

    fun move(destination: Long)

    fun applyMatrix(matrix: FloatArray)

    fun invertMatrix(matrix: FloatArray)

    val underlyingMatrix: FloatArray

    fun mapPoint(point: Long, inverse: Boolean): Long

    fun recordDrawing(block: Function2<CanvasOperations, DrawingLayer?, Unit>, invalidateParentLayer: Function0<Unit>)

    fun discardDisplayList()

    fun destroy()

    fun drawLayer(canvas: CanvasOperations, parentLayer: DrawingLayer?)

    fun drawCanvas(canvas: LayerCanvas)

    fun updatePivot(pivot: Long)

    fun containsPoint(point: Long): Boolean

}
