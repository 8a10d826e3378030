/*
 * Connects a TextureView's surface texture lifecycle to SurfaceCallbackBase. An available texture
 * is wrapped in a SurfaceHolder, and when state is set, SurfaceCreatedCoroutine is launched
 * undispatched in the scope and stored in job. On destruction, the held surface is released.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.TextureView

internal class SurfaceTextureHandler(
    parentScope: CoroutineScope2
) : SurfaceCallbackBase(parentScope), TextureView.SurfaceTextureListener {
    private var surface: SurfaceHolder? = null

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val surface = SurfaceHolder(surfaceTexture)
        this.surface = surface

        if (!PackedSize.equalsLongs(0L, 0L)) {
            surfaceTexture.setDefaultBufferSize(0, 0)
        }

        if (state != null) {
            job = CoroutineLaunch.launchWithDefaults(
                scope,
                null,
                StartMode.UNDISPATCHED,
                SurfaceCreatedCoroutine(this, surface, null),
                1
            )
        }
    }
    private val transformMatrix: Matrix = Matrix()

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (!PackedSize.equalsLongs(0L, 0L)) {
            surfaceTexture.setDefaultBufferSize(0, 0)
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        val surface = surface
        // The released flag keeps a second destroy call from releasing the same holder again.
        if (surface != null && !surface.released) {
            surface.handle.release()
            surface.released = true
        }
        // Returning false means TextureView does not release the SurfaceTexture itself after this
        // callback.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {}
}
