package overlay

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.ar.core.Pose
import geometry.CameraMath
import kotlin.math.hypot

/** Draws the onboarding's marker on the overlay: a disc of the marker's size (metres) lying at its pose, as the camera sees it. */
class OverlayRenderer {
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFFFFF.toInt() }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    fun draw(pose: Pose, canvas: Canvas, size: Float) {
        val centre = CameraMath.toScreen(pose.translation) ?: return
        // The radius on screen is the distance to the projection of a point on the disc's edge.
        val edge = CameraMath.toScreen(pose.transformPoint(floatArrayOf(size, 0f, 0f))) ?: return
        val radius = hypot(edge.x - centre.x, edge.y - centre.y)
        canvas.drawCircle(centre.x, centre.y, radius, fill)
        canvas.drawCircle(centre.x, centre.y, radius, ring)
    }
}
