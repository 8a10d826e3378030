package ar

import android.app.Activity
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.exceptions.CameraNotAvailableException
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The AR screens' GL renderer: each frame updates the session, once there is one, and hands the frame to onFrame.
 * The session gets the surface's size and rotation and the texture that takes the camera image.
 */
class ArRenderer(
    private val activity: Activity,
    private val session: () -> Session?,
    private val onFrame: (Session, Frame) -> Unit,
) : GLSurfaceView.Renderer {
    private val cameraTexture = IntArray(1)
    private var width = 0
    private var height = 0
    private var viewportChanged = false

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glGenTextures(1, cameraTexture, 0)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
        viewportChanged = true
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val session = session() ?: return
        // Kept until a session exists, so the first session also gets the size.
        if (viewportChanged) {
            @Suppress("DEPRECATION")
            session.setDisplayGeometry(activity.windowManager.defaultDisplay.rotation, width, height)
            viewportChanged = false
        }
        session.setCameraTextureName(cameraTexture[0])
        val frame = try {
            session.update()
        } catch (e: CameraNotAvailableException) {
            return
        }
        onFrame(session, frame)
    }
}
