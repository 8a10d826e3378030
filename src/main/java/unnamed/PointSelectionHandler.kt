/*
 * Turns pointer events into selecting and moving one point of a shape. DOWN picks the point with
 * the smallest b against the pointer and remembers its index and the pointer position. MOVE shifts
 * that point by the pointer's delta, limited through qt7.g by bounds packed in packedSize, and
 * lets the subclass build the result. UP reports the point and clears the selection. The two
 * fields carry state between calls, so one gesture's events must reach the same handler in DOWN,
 * MOVE, UP order.
 */
package unnamed

abstract class PointSelectionHandler<S : BaseShape>(val packedSize: Long) : o09<S> {
    /**
     * Pointer position from the previous DOWN or MOVE, used for the next delta; UP leaves it in
     * place.
     */
    var lastPosition: ax7.a? = null
    /**
     * Index of the point chosen on DOWN, or null when nothing is selected.
     */
    var selectedIndex: Int? = null

    @Suppress("UNCHECKED_CAST")
    override fun a(input: ex7, shape: BaseShape): o09.a<S>? {
        val point = input.a as ax7.a
        val action = input.b
        when (action) {
            f4a.DOWN -> {
                lastPosition = point
                val points = shape.a()

                // With no points, im2.a() is called and null returned, while lastPosition has
                // already been updated.
                val closestPoint = shape.a().minByOrNull { it.b(point) } ?: run {
                    im2.a()
                    return null
                }
                // indexOf returns the first equal point, so among equal points the earliest is
                // selected.
                val index = points.indexOf(closestPoint)
                selectedIndex = index
                return o09.a(
                    shape as S,
                    shape.a()[index]
                )
            }
            f4a.MOVE -> {
                // A MOVE before any DOWN gives null; lastPosition is updated before the selection
                // check, so later deltas stay relative to the latest pointer.
                val lastPos = lastPosition ?: return null
                val deltaX = point.c - lastPos.c
                val deltaY = point.d - lastPos.d
                lastPosition = point
                val index = selectedIndex ?: return null
                val startingPoint = shape.a()[index]
                // The upper 32 bits of packedSize bound x and the lower 32 bits bound y, each as 0
                // to that value minus 1: packedSize (100 shl 32) or 50 gives limits 99 and 49.
                val movedPoint = ax7.a(
                    qt7.g(startingPoint.c + deltaX, 0f, (packedSize shr 32).toInt() - 1f),
                    qt7.g(startingPoint.d + deltaY, 0f, (packedSize and 4294967295L).toInt() - 1f)
                )
                // The point at index is replaced in the list from sr1.g0, and startingPoint is its
                // position before this move.
                return createResult(shape as S, sr1.g0(shape.a()).also { it[index] = movedPoint }, startingPoint)
            }
            f4a.UP -> {
                val index = selectedIndex ?: return null
                selectedIndex = null
                return o09.a(
                    shape as S,
                    shape.a()[index]
                )
            }
            else -> {
                e.b()
                return null
            }
        }
    }

    abstract fun createResult(shape: S, points: List<ax7.a>, startingPoint: ax7.a): o09.a<S>
}
