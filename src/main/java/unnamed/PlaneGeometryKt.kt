/*
 * Turns 2D contour points into 3D points by scaling them to array resolution, multiplying by pixel
 * size and placing them at a given height, then derives plane geometry from them.
 * buildPlaneGeometry intersects opposite quad edges to get two spanning vectors and a normal.
 * edgeLengths and referenceScale compare projected edge lengths with a ReferenceObject2D, and
 * sideDifference chains all three. measureObject projects two points through planes and lines
 * built from a CameraPlaneIntersection, maps the result back to pixels and clips the segment at
 * the frame border.
 */
package unnamed

import com.alreno.aruler.data.model.ReferenceObject2D
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

fun buildPlaneGeometry(
    region: DetectedRegion,
    projectionResult: ProjectionResult,
    cameraKeeperHeight: Float
): PlaneGeometry {
    val packedResArraySize = projectionResult.resArraySize
    // both packed halves divided by two
    val resArraySize = (packedResArraySize.shl(32).shr(33) and 0xFFFFFFFFL) or ((packedResArraySize.shr(33)) shl 32)
    val pixelSize = projectionResult.pixelSize
    // Example of the halving above: halves 640 and 480 become 320 and 240, and with pixel size
    // 0.01 the center is (3.2, 2.4, 0).
    val centerPixel = Vector3(
        pixelSize.width * (resArraySize shr 32).toInt(),
        pixelSize.height * (resArraySize.and(0xFFFFFFFFL)).toInt(),
        0f
    )
    // The contour must yield at least four points, since indexes 0 to 3 are read below.
    val worldPoints = ContourPoints.toVector2List(region.contour).toWorldPoints(projectionResult, cameraKeeperHeight)
    val intersection0 = worldPoints.run {
        intersectLines(
            this[0],
            (this[1] - this[0]).normalized(),
            this[2],
            (this[3] - this[2]).normalized()
        )
    }
    val intersection1 = worldPoints.run {
        intersectLines(
            this[1],
            (this[2] - this[1]).normalized(),
            this[3],
            (this[0] - this[3]).normalized()
        )
    }
    val centerToIntersection0 =
        if (intersection0 != null) (intersection0 - centerPixel) else (worldPoints[1] - worldPoints[0])
    val centerToIntersection1 =
        if (intersection1 != null) (intersection1 - centerPixel) else (worldPoints[2] - worldPoints[1])
    // The normal's sign follows the order of the two vectors in the cross product.
    val planeNormal = (centerToIntersection0 cross centerToIntersection1).normalized()
    return PlaneGeometry(
        centerPixel,
        worldPoints,
        intersection0 to intersection1,
        centerToIntersection0,
        centerToIntersection1,
        planeNormal
    )
}

fun edgeLengths(
    planeCenter: Vector3,
    planeNormal: Vector3,
    worldPoints: ArrayList<Vector3>
): Pair<Float, Float> {
    // Each of the first three points is projected from planeCenter onto the plane one unit along
    // planeNormal, by a ray from planeCenter towards the point; the lengths are between
    // projections 0 and 1, then 1 and 2, so at least three points are needed.
    val intersection =
        (0..2).map { index ->
            val diff = worldPoints[index] - planeCenter
            projectOntoLine(
                planeCenter + planeNormal,
                planeNormal,
                planeCenter,
                diff
            )
        }
    return intersection[0].distance(intersection[1]) to intersection[1].distance(intersection[2])
}

/**
 * Each scale is reference side over measured edge, e.g. sideShort 5.4 over 2.7 gives 2; a zero
 * edge length yields an infinite or NaN Float rather than an exception.
 */
fun referenceScale(referenceObject2D: ReferenceObject2D, edgeLengths: Pair<Float, Float>) =
    (referenceObject2D.sideShort / edgeLengths.first) to (referenceObject2D.sideLong / edgeLengths.second)

fun sideDifference(
    region: DetectedRegion,
    referenceObject2D: ReferenceObject2D,
    projectionResult: ProjectionResult,
    cameraKeeperHeight: Float
): Float {
    val planeGeometry = buildPlaneGeometry(region, projectionResult, cameraKeeperHeight)
    val edgeLengths = edgeLengths(
        planeGeometry.centerWorld, planeGeometry.normal, planeGeometry.worldPoints
    )
    val (x, y) = referenceScale(referenceObject2D, edgeLengths)
    // Zero when both edges scale equally, e.g. scales 2 and 2; the sign shows which edge needs the
    // larger scale.
    return x - y
}


/**
 * Returns the segment starting at the first point of [flatList] (its end moved to the nearest
 * frame-border crossing, if there is one) and its length multiplied by [CameraPlaneIntersection.scale].
 * Returns null for fewer than two points or when the lines are parallel.
 * @param flatList - list of 2d points to measure
 */
fun measureObject(
    flatList: ArrayList<Vector2>,
    cameraPlaneIntersection: CameraPlaneIntersection,
    projectionResult: ProjectionResult
): Pair<Pair<Vector2, Vector2>, Float>? {
    val depth = cameraPlaneIntersection.depth
    val relativeOrigin = cameraPlaneIntersection.relativeOrigin
    val relativeDirection = cameraPlaneIntersection.relativeDirection
    val resSize = projectionResult.resSize
    val pixelSize = projectionResult.pixelSize
    if (flatList.size < 2) return null

    // calculate 3D points in world space
    val worldPoints = flatList.toWorldPoints(projectionResult, depth)

    // Given projectOntoLine's argument order, this is where the ray from relativeDirection through
    // worldPoints[0] meets the plane through relativeOrigin + relativeDirection whose normal is
    // relativeOrigin.
    val intersection1 = projectOntoLine(
        relativeOrigin + relativeDirection,
        relativeOrigin,
        relativeDirection,
        worldPoints[0] - relativeDirection
    )
    // The point on the line through intersection1 along relativeOrigin closest to the line from
    // relativeDirection along worldPoints[1] - relativeDirection; near-parallel lines end the
    // measurement with null.
    val intersection2 = intersectLines(
        intersection1,
        relativeOrigin,
        relativeDirection,
        worldPoints[1] - relativeDirection
    ) ?: return null
    // Carries intersection2 along the ray from relativeDirection onto the plane z = depth.
    val intersection3 = projectOntoLine(
        Vector3(0f, 0f, depth),
        Vector3(0f, 0f, 1f),
        relativeDirection,
        intersection2 - relativeDirection
    )
    val resArraySize = projectionResult.resArraySize
    val width = (resSize shr 32).toInt().toFloat()
    // Undoes toWorldPoints: resSize width 1920 over array width 480 gives 4, so world x 1.0 with
    // pixel width 0.01 maps back to 100 * 4 = 400.
    val scale = width / (resArraySize shr 32).toInt()
    val result = Vector2(
        intersection3.x / pixelSize.width * scale,
        scale * (intersection3.y / pixelSize.height)
    )
    val a = Vec2(floatArrayOf(flatList[0].x, flatList[0].y))
    val b = Vec2(floatArrayOf(result.x, result.y))
    val height = (resSize.and(0xFFFFFFFFL)).toInt().toFloat()
    val cornerPoints: List<Vec2> = listOf(
        Vec2(0f, 0f),
        Vec2(width, 0f),
        Vec2(width, height),
        Vec2(0f, height)
    )
    // crossing of the segment with each frame border, or null
    val borderIntersections = cornerPoints
        .mapIndexed { i, va ->
            val vb = cornerPoints[(i + 1) % cornerPoints.size]
            val edge = vb - va
            val ab = b - a
            val vapoint = a - va
            val denominator = cross2(edge, ab)
            // Solves va + t·edge = a + s·ab with t = cross2(a - va, ab) / cross2(edge, ab); a
            // denominator within 0.001 of zero is treated as parallel.
            var intersection = if (abs(denominator) <= 0.001f) null else (va + edge * (cross2(vapoint, ab) / denominator))
            // A crossing counts only if it lies on both the border edge and the segment a–b,
            // checked by bounding box with a small tolerance.
            if (intersection == null || !isOnSegment(intersection, va, vb) || !isOnSegment(intersection, a, b)) {
                intersection = null
            }
            intersection
        }
    // Only crossings strictly closer to a than b are kept and the nearest wins, so the segment is
    // cut at the first border it reaches; a crossing at a itself, at distance zero, also
    // qualifies.
    val secondPoint = borderIntersections.filterNotNull().filter {
        a.squaredDistance(it) < a.squaredDistance(b)
    }.minByOrNull {
        a.squaredDistance(it)
    }

    val firstPoint = Vector2(a.x, a.y)
    val endPoint = if (secondPoint != null) Vector2(secondPoint.x, secondPoint.y) else result
    // The length is the 3D distance between intersection1 and intersection2 times scale,
    // unaffected by clipping the 2D end point.
    return (firstPoint to endPoint) to (intersection1.distance(
        intersection2
    ) * cameraPlaneIntersection.scale)
}

/**
 * Intersects the ray from [rayOrigin] along [rayDirection] with the plane through [planePoint]
 * with normal [planeNormal].
 */
fun projectOntoLine(
    planePoint: Vector3,
    planeNormal: Vector3,
    rayOrigin: Vector3,
    rayDirection: Vector3
): Vector3 {
    val direction = rayDirection.normalized()
    val delta = planePoint - rayOrigin
    val t = delta.dot(planeNormal)
    val denominator = direction.dot(planeNormal)
    // A ray parallel to the plane returns rayOrigin + direction scaled by a large constant instead
    // of dividing by zero.
    if (denominator == 0f) return (rayOrigin + direction) * 1.7014117e38f
    // The factor is measured along the normalized direction, e.g. plane point (0,0,5), normal
    // (0,0,1), ray from the origin along (0,0,2) gives factor 5 and point (0,0,5).
    val factor: Float = t / denominator
    return rayOrigin + direction * factor
}

fun ArrayList<Vector2>.toWorldPoints(
    projectionResult: ProjectionResult,
    cameraKeeperHeight: Float
): ArrayList<Vector3> {
    val resSize = projectionResult.resSize
    val resArraySize = projectionResult.resArraySize
    val scaled = map {
        // Both axes are divided by the same width ratio, e.g. 1920 over 480 gives 4, so (400, 200)
        // becomes (100, 50) before pixelSize is applied and z set to cameraKeeperHeight.
        val ratio = (resSize shr 32).toInt().toFloat() / (resArraySize shr 32).toInt()
        Vector2(it.x / ratio, it.y / ratio)
    }
    val pixelSize = projectionResult.pixelSize
    return scaled.mapTo(ArrayList(scaled.size)) {
        Vector3(
            pixelSize.width * it.x, pixelSize.height * it.y, cameraKeeperHeight
        )
    }
}

/**
 * returns nearest point of intersection
 */
fun intersectLines(
    linePoint0: Vector3, lineDir0: Vector3, linePoint1: Vector3, lineDir1: Vector3
): Vector3? {
    val dot0 = lineDir0.dot(lineDir1)
    // For unit directions this rejects lines less than about 2.6 degrees apart.
    if (abs(dot0) > 0.999f) return null // lines are parallel
    val delta = linePoint1 - linePoint0
    val a = delta.dot(lineDir0)
    val b = delta.dot(lineDir1)
    val c = lineDir0.dot(lineDir0)
    val d = lineDir1.dot(lineDir0)
    val denom = d * d - c * lineDir1.dot(lineDir1)
    val param = (d * b - lineDir1.dot(lineDir1) * a) / denom
    return linePoint0 + lineDir0 * param
}

/**
 * The z component of the 3D cross product, zero for parallel vectors.
 */
private fun cross2(u: Vec2, v: Vec2): Float = u.x * v.y - u.y * v.x

/**
 * Only a bounding-box test with 1e-5 tolerance, so the point must already lie on the line through
 * a and b, as the crossings in measureObject do.
 */
fun isOnSegment(point: Vec2, a: Vec2, b: Vec2): Boolean {
    val epsilon = 1e-5f
    return point.x in min(a.x, b.x) - epsilon..max(a.x, b.x) + epsilon && point.y in min(
        a.y,
        b.y
    ) - epsilon..max(
        a.y, b.y
    ) + epsilon
}
