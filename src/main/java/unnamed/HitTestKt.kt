package unnamed

import android.graphics.Path
import android.graphics.RectF

// returns true if the path intersects a square of half size 0.005f around the point (x, y)
fun GraphicsPath.isPointOnPath(x: Float, y: Float): Boolean {
    val focusRegionSize = 0.005f
    val left = x - focusRegionSize
    val top = y - focusRegionSize
    val right = x + focusRegionSize
    val bottom = y + focusRegionSize
    val touchPointPath = createPath()
    // Rejecting NaN here keeps an invalid rectangle out of the shared RectF.
    if (left.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
        throwIllegalArgument("Invalid rectangle, make sure no value is NaN")
    }
    var rect = touchPointPath.rect
    if (rect == null) {
        rect = RectF()
        touchPointPath.rect = rect
    }
    rect.set(left, top, right, bottom)
    touchPointPath.internalPath.addRect(touchPointPath.rect!!, Path.Direction.CCW)
    val opPath = createPath()
    opPath.op(this, touchPointPath, 1)
    // A non-empty result of combining the path with the square counts as a hit.
    val isEmpty = opPath.internalPath.isEmpty
    // Both temporary paths are reset once the result has been read.
    opPath.reset()
    touchPointPath.reset()
    return !isEmpty
}

// returns true if the point (a, b) lies inside the ellipse centred at (x, y) whose radii are packed into sizeBits
fun isPointInEllipse(a: Float, b: Float, x: Float, y: Float, sizeBits: Long): Boolean {
    val a1 = a - x
    val b1 = b - y
    // The high 32 bits hold the X radius and the low 32 bits the Y radius, each as float bits. A
    // zero radius always yields false.
    val radiusXBits = Float.fromBits((sizeBits shr 32).toInt())
    val radiusYBits = Float.fromBits((sizeBits and 0xFFFFFFFFL).toInt())
    return (b1 * b1) / (radiusYBits * radiusYBits) + (a1 * a1) / (radiusXBits * radiusXBits) <= 1.0f
}
