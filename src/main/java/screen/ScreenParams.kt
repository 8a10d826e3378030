package screen

import com.google.ar.core.Pose

/** The AR surface's size in pixels and the camera pose of the latest frame, for the drawing code. */
object ScreenParams {
    @JvmField
    var width = 0

    @JvmField
    var height = 0

    @JvmField
    var cameraPose: Pose? = null
}
