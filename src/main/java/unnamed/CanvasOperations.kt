/*
 * Declares a drawing surface: rectangles, rounded rects, ovals, arcs, circles, lines, paths and
 * images drawn with a DrawPaint, plus clipping, layer and state saving, and matrix transforms.
 * Only drawRect has a body, which unpacks a Vector22's edges into drawRectWithStyle.
 */
package unnamed

interface CanvasOperations {
    fun saveLayer()
    fun clipPath(path: ShapePath)
    fun drawRect(rect: Vector22) {
        // The style argument is always 1 on this path.
        drawRectWithStyle(rect.left, rect.top, rect.right, rect.bottom, 1)
    }

    fun drawRectWithStyle(
        left: Float, top: Float, right: Float, bottom: Float, style: Int
    )

    fun drawRoundRect(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        radiusX: Float,
        radiusY: Float,
        paint: DrawPaint
    )

    fun drawRectWithPaint(rect: Vector22, paint: DrawPaint)

    /**
     * Points, centers, offsets and sizes are each passed as one Long rather than separate
     * coordinates.
     */
    fun drawLine(p1: Long, p2: Long, paint: DrawPaint)

    fun drawCircle(radius: Float, center: Long, paint: DrawPaint)

    fun drawImage(image: CanvasImage, topLeftOffset: Long, paint: DrawPaint)

    fun drawImageRect(
        image: CanvasImage,
        srcOffset: Long,
        srcSize: Long,
        topLeftOffset: Long,
        size: Long,
        paint: DrawPaint
    )

    fun translate(left: Float, top: Float)

    fun drawOval(left: Float, top: Float, right: Float, bottom: Float, paint: DrawPaint)

    fun drawArc(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        startAngle: Float,
        sweepAngle: Float,
        paint: DrawPaint
    )

    fun drawPath(path: ShapePath, paint: DrawPaint)

    fun save()
    fun restore()
    fun scale(sx: Float, sy: Float)

    fun rotate(degrees: Float)

    fun concatMatrix(matrix: FloatArray)

    fun resetMatrix()
}
