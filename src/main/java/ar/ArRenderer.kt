/*
 * Draws the ARCore camera image as the background of a GLSurfaceView and passes each updated frame
 * to onFrame. onSurfaceCreated makes the camera texture and the shader program, and
 * onSurfaceChanged records the surface size. onDrawFrame then gives the session that size,
 * rotation and texture, updates it, and draws a full-screen quad sampling the texture through
 * cameraUvs. All of this runs on the GL thread, and onSurfaceCreated must run first because the
 * draw code needs the texture and program it makes.
 */
package ar

import android.app.Activity
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.exceptions.CameraNotAvailableException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The AR screens' GL renderer: each frame updates the session, once there is one, draws its camera image over the
 * whole surface and hands the frame to onFrame. The session gets the surface's size and rotation and the texture
 * that takes the camera image.
 */
class ArRenderer(
    private val activity: Activity,
    private val session: () -> Session?,
    private val onFrame: (Session, Frame) -> Unit,
) : GLSurfaceView.Renderer {
    /**
     * One GL texture name from glGenTextures, handed to the session each frame so that update
     * writes the camera image into it.
     */
    private val cameraTexture = IntArray(1)
    private var program = 0
    private var width = 0
    private var height = 0
    /**
     * Set by onSurfaceChanged and cleared only once a session has taken the new size and rotation.
     */
    private var viewportChanged = false

    // The screen quad as a triangle strip, its corners in display coordinates, and where they fall in the camera image.
    private val quad = floatBuffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)
    /**
     * Texture coordinates for each quad corner, with v flipped: corner (-1,-1), bottom-left, pairs
     * with (0,1).
     */
    private val displayUvs = floatBuffer(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
    /**
     * Filled from displayUvs by the frame when the display geometry changes; drawCameraImage reads
     * these as the quad's texture coordinates.
     */
    private val cameraUvs = floatBuffer(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        // The camera image arrives as an external OES texture, so it is bound to that target
        // rather than GL_TEXTURE_2D.
        GLES20.glGenTextures(1, cameraTexture, 0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture[0])
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Links the pass-through vertex shader and the fragment shader that samples the external
        // texture.
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
        GLES20.glLinkProgram(program)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
        viewportChanged = true
    }

    override fun onDrawFrame(gl: GL10?) {
        // The clear runs before the session check, so the surface shows opaque black while there
        // is no session.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val session = session() ?: return
        // Kept until a session exists, so the first session also gets the size.
        if (viewportChanged) {
            @Suppress("DEPRECATION")
            session.setDisplayGeometry(activity.windowManager.defaultDisplay.rotation, width, height)
            viewportChanged = false
        }
        // Set before update on every frame, so the camera image for this frame lands in the
        // texture.
        session.setCameraTextureName(cameraTexture[0])
        val frame = try {
            session.update()
        } catch (e: CameraNotAvailableException) {
            // With the camera unavailable, the frame is skipped: nothing is drawn and onFrame is
            // not called.
            return
        }
        // UVs are recomputed only when the frame reports a geometry change; otherwise the previous
        // mapping is kept.
        if (frame.hasDisplayGeometryChanged()) frame.transformDisplayUvCoords(displayUvs, cameraUvs)
        // The background is drawn before onFrame, so anything onFrame draws lies on top of the
        // camera image.
        drawCameraImage()
        onFrame(session, frame)
    }

    private fun drawCameraImage() {
        // With depth test and depth writes off, the background never hides later drawing; both are
        // turned back on at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(false)
        GLES20.glUseProgram(program)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture[0])
        val position = GLES20.glGetAttribLocation(program, "a_Position")
        val texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord")
        // Two floats per vertex, and stride 0 means tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad)
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, cameraUvs)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(texCoord)
        // Four vertices as a strip make two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(texCoord)
        GLES20.glDepthMask(true)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }

    private fun shader(type: Int, source: String) = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, source)
        GLES20.glCompileShader(it)
    }

    private companion object {
        const val VERTEX_SHADER = """
            attribute vec4 a_Position;
            attribute vec2 a_TexCoord;
            varying vec2 v_TexCoord;
            void main() { gl_Position = a_Position; v_TexCoord = a_TexCoord; }
        """
        const val FRAGMENT_SHADER = """
            #extension GL_OES_EGL_image_external : require
            precision mediump float;
            varying vec2 v_TexCoord;
            uniform samplerExternalOES sTexture;
            void main() { gl_FragColor = texture2D(sTexture, v_TexCoord); }
        """

        /**
         * Four bytes per float in native order, as GL reads direct buffers; for example, 8 values
         * take 32 bytes. The buffer is rewound so GL reads from the first value.
         */
        fun floatBuffer(vararg values: Float): FloatBuffer =
            ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(values).apply { rewind() }
    }
}
