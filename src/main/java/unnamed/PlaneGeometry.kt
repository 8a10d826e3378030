/*
 * Holds buildPlaneGeometry's results: center, projected corners, edge-line intersections, spanning
 * vectors and normal.
 */
package unnamed

data class PlaneGeometry(
    val centerWorld: Vector3,
    val worldPoints: ArrayList<Vector3>,
    val intersections: Pair<Vector3?, Vector3?>,
    val centerToIntersectionShort: Vector3,
    val centerToIntersectionLong: Vector3,
    val normal: Vector3
)
