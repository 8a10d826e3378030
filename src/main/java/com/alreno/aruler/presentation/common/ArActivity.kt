/*
 * Base activity that connects an ARCore session to a continuously rendering GLSurfaceView, with a
 * transparent SurfaceView stacked on top of it for 2D overlays. onCreate builds both views and an
 * ArRenderer that reads the session through a lambda and passes each frame to the subclass's
 * onFrame. A session exists only after a subclass calls initSession, and the field is set only
 * once configuration and resume succeed. The lifecycle callbacks pause, resume and close the
 * session only when one exists.
 */
package com.alreno.aruler.presentation.common

import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.SurfaceView
import android.widget.Toast
import ar.ArRenderer
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.alreno.aruler.R
import com.alreno.aruler.presentation.BaseComponentActivity
import overlay.OverlayRenderer

/**
 * Common Activity for Ar use.
 * Handles all initial setups required for AR session, renderer and so on.
 */
abstract class ArActivity : BaseComponentActivity() {
    lateinit var glSurfaceView: GLSurfaceView
    lateinit var surfaceView: SurfaceView

    /**
     * Stays null until createSession completes, which is why every use in this class goes through
     * a safe call.
     */
    var session: Session? = null
    var arReady = false
    val overlayRenderer = OverlayRenderer()

    abstract fun onFrame(session: Session, frame: Frame)


    /**
     * Any failure ends the activity after a short toast; an incompatible device gets its own
     * message, and the Throwable branch catches everything else.
     */
    fun initSession() {
        try {
            createSession()
        }
        catch (e: UnavailableDeviceNotCompatibleException)  //  The device is not compatible with ARCore
        { Toast.makeText(this, R.string.device_is_not_supported_for_ar, Toast.LENGTH_SHORT).show(); finish() }
        catch (e: Throwable)    //  for all other exceptions
        { Toast.makeText(this, R.string.ar_service_failed_creating_ar_session, Toast.LENGTH_SHORT).show(); finish() }
    }

    fun createSession() {
        val newSession = Session(this)
        try {

        // Captures the session's own Config object from inside apply so that it can be handed to
        // configure below.
        var opt_config: Config? = null

        newSession.config.apply {
            opt_config = this@apply
            setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR)    //  Enable HDR Lighting Estimation
            setLightEstimationMode(Config.LightEstimationMode.DISABLED)    //  Disables lighting estimation

            setCloudAnchorMode(Config.CloudAnchorMode.DISABLED)                     //  Cloud Anchors are not used
            setInstantPlacementMode(Config.InstantPlacementMode.DISABLED)           //  Instant Placement is disabled
            setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED)                 //  Augmented faces are not used
            setDepthMode(Config.DepthMode.DISABLED)                                 //  Depth is disabled

            setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE)
            focusMode = Config.FocusMode.AUTO

            planeFindingMode = Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL
        }

        newSession.run {
            configure(opt_config)

            // Once configured, the session is resumed, paused and resumed again
            resume()
            pause()
            resume()
        }
        } catch (e: Throwable) {
            // Closes the partly set up session so it is not left open, then rethrows so that
            // initSession shows the error and finishes.
            newSession.close()
            throw e
        }

        session = newSession
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        surfaceView = SurfaceView(this).apply {
            setZOrderOnTop(true)
            holder.setFormat(PixelFormat.TRANSPARENT)
        }

        // The session lambda returns the field's value each time it is invoked, so a session that
        // initSession assigns later is seen by later calls.
        val rendererManager = ArRenderer(
            this,
            { session },
            { arSession, frame -> onFrame(arSession, frame) }
        )
        glSurfaceView = GLSurfaceView(this).apply {
            setEGLContextClientVersion(2)
            setPreserveEGLContextOnPause(true)
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            setRenderer(rendererManager)
            renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            setWillNotDraw(false)
        }
    }

    override fun onDestroy() {
        session?.close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Rendering is paused before the session here, and onResume reverses the order so the
        // session is running again before rendering restarts.
        glSurfaceView.onPause()
        session?.pause()
    }

    override fun onResume() {
        super.onResume()
        session?.resume()
        glSurfaceView.onResume()
    }

}
