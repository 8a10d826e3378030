/*
 * Draws an indicator around its content, placed from the segment between two points. Two candidate
 * centres lie on the segment's perpendicular bisector, offset from the midpoint by half the lower
 * packed value of the measured size. The first candidate for which list.containsPoint is false is
 * used, else the first one. A remembered ArcDrawFunction draws with that centre and the angle, and
 * a size-reporting modifier feeds the box's size back into the shared state.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.hypot
import kotlin.math.pow
import kotlin.math.sqrt

private val arcRange = FloatRangeBounds(90f, 270f)

@Composable
fun ArcIndicator(
    d1: Pair2<Vector2, Vector2>,
    list: ArrayList<Vector2>, rw: @Composable () -> Unit
) {
    val sizeOfComposable = remember {
        mutableStateOf(
            PackedSize(0L)
        )
    }

    val start = d1.first
    val end = d1.second

    val y1 = start.y
    val y2 = end.y

    val x1 = start.x
    val x2 = end.x

    val a = x1 - x2
    val b = y1 - y2

    val hypotenuse = hypot(a, b)

    // Angle of the segment against the negative x axis, turned into 0..360 degrees.
    val rawAngle = acos((b * 0.0f + a * -1.0f) / (hypot(-1.0, 0.0).toFloat() * hypotenuse)) * 57.295776f
    // Example: start (0,0) and end (0,10) give a = 0 and b = -10, so acos(0) = 90, and because b <
    // 0 the result becomes 270.
    val angleInDegrees = if (a * 0.0f - b * -1.0f < 0.0f) 360.0f - rawAngle else rawAngle

    val prasards = (sizeOfComposable.value.packedValue and 0xffffffffL).toInt().toFloat()

    val m = (x2 + x1) / 2.0f
    val n = (y1 + y2) / 2.0f

    val alpha = prasards / 2.0f

    // Distance from either end point to the candidate centres.
    val d = sqrt((start.distanceTo(end) / 2.0f).pow(2) + alpha.pow(2))

    // Candidate centres lie on the perpendicular bisector of the segment.
    val eqpoints = if (abs(b) < 5.0f) {
        // When the vertical span is under 5, the bisector is treated as vertical, which avoids a
        // near-infinite slope J.
        listOf(
            Vector2(m, n - alpha),
            Vector2(m, n + alpha)
        )
    } else {
        // Substituting the bisector y = Jx + l into the circle of radius d around start gives z·x²
        // + j1·x + j2 − d² = 0.
        val dx = m - x1
        val dy = n - y1
        val J = -dx / dy
        val l = dx / dy * m + n
        val z = 1.0f + J.pow(2)

        val twoJ = 2.0f * J
        val j1 = twoJ * l - twoJ * y1 - 2.0f * x1
        val j2 = l.pow(2) - 2.0f * l * y1 + y1.pow(2) + x1.pow(2)

        val discriminant = j1 * j1 - 4.0f * z * (j2 - d.pow(2))

        if (discriminant >= 0.0f) {
            val negJ1 = -j1
            val x_value1 = (sqrt(discriminant) + negJ1) / (2.0f * z)
            val x_value2 = (negJ1 - sqrt(discriminant)) / (2.0f * z)

            listOf(
                Vector2(x_value1, J * x_value1 + l),
                Vector2(x_value2, J * x_value2 + l),
            )
        } else {
            // If rounding makes the discriminant negative, the centres go straight above and below
            // the midpoint.
            val h = sqrt((d.pow(2) - sqrt((x1 - m).pow(2) + (y1 - n).pow(2)).pow(2)).coerceAtLeast(0.0f))

            listOf(
                Vector2(m, n + h),
                Vector2(m, n - h),
            )
        }
    }

    val offset = eqpoints.firstOrNull { !list.containsPoint(it.x, it.y) } ?: eqpoints.first()

    val k = remember(offset, angleInDegrees) {
        ArcDrawFunction(
            offset,
            angleInDegrees,
            sizeOfComposable
        )
    }

    val n1 = Modifier.drawWith(k)

    val o3 = remember {
        SizeStateLambda(sizeOfComposable, 1)
    }

    Box(modifier = SizeModifiers.reportSize(n1, o3)) {
        rw()
    }
}
