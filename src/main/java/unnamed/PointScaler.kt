package unnamed

import java.util.ArrayList

/**
 * Multiplies the x and y of raw points by scale; the list form keeps order and presizes the
 * result.
 */
class PointScaler(val scale: Float) {
    fun scalePoint(point: Points.Raw) = Points.Scaled(point.x * scale, point.y * scale)
    fun scalePoints(list: List<Points.Raw>) = list.mapTo(ArrayList<Points.Scaled>(list.size), ::scalePoint)
}
