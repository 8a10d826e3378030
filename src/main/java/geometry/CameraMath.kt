package geometry

import android.graphics.PointF
import com.google.ar.core.Camera
import com.google.ar.core.Pose
import screen.ScreenParams

/** The latest frame's camera: its pose and matrices, and where a world point lands on the screen. */
object CameraMath {
    var cameraPose: Pose? = null
        private set
    private val viewMatrix = FloatArray(16)
    private val projectionMatrix = FloatArray(16)

    fun update(camera: Camera) {
        cameraPose = camera.pose
        camera.getViewMatrix(viewMatrix, 0)
        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100f)
    }

    /** The screen pixel of a world point on a ScreenParams-sized surface, or null behind the camera. */
    fun toScreen(point: FloatArray): PointF? {
        // The column-major view matrix takes the point into camera space, where the camera looks along -z.
        val c = FloatArray(3) { i -> viewMatrix[i] * point[0] + viewMatrix[4 + i] * point[1] + viewMatrix[8 + i] * point[2] + viewMatrix[12 + i] }
        if (c[2] >= 0f) return null
        val x = (projectionMatrix[0] * c[0] + projectionMatrix[8] * c[2]) / -c[2]
        val y = (projectionMatrix[5] * c[1] + projectionMatrix[9] * c[2]) / -c[2]
        return PointF((x + 1f) / 2f * ScreenParams.width, (1f - y) / 2f * ScreenParams.height)
    }
}
