/*
 * Runs the AR onboarding step: onCreate logs its start, builds a transparent SurfaceView and an
 * OpenGL ES 2 GLSurfaceView whose renderer reports frames and errors back to this activity, shows
 * the Compose overlay with both views, and starts the camera permission flow. The ARCore session
 * stays null until createSession configures and starts it. After that, onPause, onResume and
 * onDestroy pause, resume and close it together with the GL view. Flags on the view model decide
 * which pause, resume and close events are logged.
 */
package com.alreno.aruler.presentation.onboarding_ar

import analytics.AnalyticsLogger
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.SurfaceView
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.alreno.aruler.CameraPermissionHelper
import com.alreno.aruler.presentation.BaseComponentActivity
import lifecycle.LifecycleHolder
import onboardingarui.OnboardingArErrorCallback
import onboardingarui.OnboardingArFrameCallback
import onboardingarui.OnboardingArOverlay
import onboardingarui.OnboardingArRenderer
import onboardingarui.OnboardingArViewModel
import onboardingarui.PermissionDeniedAction
import onboardingarui.PermissionGrantedAction
import onboardingarui.PermissionPermanentlyDeniedAction
import onboardingarui.PermissionRationaleAction
import onboardingarui.PermissionRequestAction
import onboardingarui.PermissionSettingsAction
import repository.OnboardingRepository
import tracking.StartEvent

class OnboardingArActivity : BaseComponentActivity() {

    /**
     * Obtained through viewModels(), so it outlives configuration changes and keeps the logging
     * flags across them.
     */
    val viewModel: OnboardingArViewModel by viewModels()

    // Set by createSession()
    var arSession: Session? = null
    /**
     * Both views are assigned in onCreate, and the lifecycle callbacks that touch glSurfaceView
     * rely on that having run.
     */
    lateinit var glSurfaceView: GLSurfaceView
    lateinit var surfaceView: SurfaceView

    val lifecycleHolder = LifecycleHolder()

    var sessionRequested = false
    /**
     * Read in onDestroy: when this or viewModel.isClosing is true, no system close event is
     * logged.
     */
    var exitedByUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.analytics.logEvent("onboarding_ar_started", type = StartEvent)
        // Epoch time in whole seconds, stored on the shared logger as the start time of this step.
        AnalyticsLogger.arStartSeconds = System.currentTimeMillis() / 1000

        // SurfaceView configuration
        surfaceView = SurfaceView(this).apply {
            // Places the surface above the window and makes it transparent, so only what is drawn
            // on it covers the views below.
            setZOrderOnTop(true)
            holder.setFormat(PixelFormat.TRANSPARENT)
        }

        val renderer = OnboardingArRenderer(
            activity = this@OnboardingArActivity,
            frameCallback = OnboardingArFrameCallback(this@OnboardingArActivity),
            errorCallback = OnboardingArErrorCallback(this@OnboardingArActivity),
        )

        // GLSurfaceView configuration
        glSurfaceView = GLSurfaceView(this).apply {
            setEGLContextClientVersion(2)
            // Asks GLSurfaceView to keep the EGL context while paused, so the renderer's GL
            // resources can survive onPause.
            preserveEGLContextOnPause = true
            // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
            // buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            setRenderer(renderer)
            // Redraws every frame without requestRender calls, so the renderer picks up each new
            // camera frame.
            renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            setWillNotDraw(false)
        }

        val shouldShowPaywall = intent.getBooleanExtra("should_show_paywall_key", false)

        setContent {
            OnboardingArOverlay(
                viewModel = viewModel,
                glSurfaceView = glSurfaceView,
                surfaceView = surfaceView,
                onNext = OnboardingArNextAction(this, shouldShowPaywall),
                onBack = OnboardingArBackAction(this, shouldShowPaywall),
            )
        }

        CameraPermissionHelper.PermissionFlow.checkAndRequest(
            activity = this@OnboardingArActivity,
            onGranted = PermissionGrantedAction(this@OnboardingArActivity),
            onDenied = PermissionDeniedAction(this@OnboardingArActivity),
            onRationaleNeeded = PermissionRationaleAction(this@OnboardingArActivity),
            onPermanentlyDenied = PermissionPermanentlyDeniedAction(this@OnboardingArActivity),
            onLaunchRequest = PermissionRequestAction(this@OnboardingArActivity),
            onOpenSettings = PermissionSettingsAction(this@OnboardingArActivity),
        )
    }

    override fun onDestroy() {
        // Logged only when the screen is closed without a user action
        if (!exitedByUser && !viewModel.isClosing) {
            viewModel.analytics.logEvent("onboarding_ar_closed", "system")
        }
        // Null-safe because the session exists only after createSession has succeeded; closing
        // releases ARCore's native resources.
        arSession?.close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (viewModel.wasStarted && !viewModel.isClosing) {
            viewModel.analytics.logEvent("onboarding_ar_paused")
            viewModel.wasPaused = true
        }
        // The GL view pauses before the session and resumes after it, so the renderer is not
        // drawing while the session is paused.
        glSurfaceView.onPause()
        arSession?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.wasStarted && viewModel.wasPaused && !viewModel.isClosing) {
            viewModel.analytics.logEvent("onboarding_ar_resumed")
            viewModel.wasPaused = false
        }
        arSession?.resume()
        glSurfaceView.onResume()
    }

    fun createSession() {
        // Created outside the try: if this constructor throws, there is no session to close.
        val session = Session(this)
        viewModel.onboardingRepository = OnboardingRepository(this@OnboardingArActivity)

        try {
        with(session.config) {
            // The light estimation mode is set twice; the later DISABLED value is the one applied
            lightEstimationMode = Config.LightEstimationMode.ENVIRONMENTAL_HDR

            lightEstimationMode = Config.LightEstimationMode.DISABLED
            cloudAnchorMode = Config.CloudAnchorMode.DISABLED
            instantPlacementMode = Config.InstantPlacementMode.DISABLED
            augmentedFaceMode = Config.AugmentedFaceMode.DISABLED
            depthMode = Config.DepthMode.DISABLED
            // update() returns the newest camera image at once instead of waiting for the next
            // one.
            updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
            focusMode = Config.FocusMode.AUTO
            planeFindingMode = Config.PlaneFindingMode.HORIZONTAL

            // The configuration is applied while the new session is still paused, before its first
            // resume.
            session.configure(this)
            session.resume()

            // Paused and resumed once more right after the first start
            session.pause()
            session.resume()
        }
        } catch (e: Throwable) {
            // Releases the half-started session and rethrows, which leaves arSession null.
            session.close()
            throw e
        }

        arSession = session
    }

}
