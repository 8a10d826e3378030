/*
 * Onboarding AR screen that turns each ARCore frame into view-model updates and an overlay
 * drawing. The inherited renderer calls onFrame, which passes all tracked planes and the GL
 * surface size to the view model, publishes the size and camera pose to the shared ScreenParams,
 * then draws the current marker, if any, on the transparent overlay surface. onCreate logs the
 * start, shows the Compose screen with both views and registers a camera-permission observer whose
 * grant callback creates the AR session. Pause and resume are logged only after AR has started and
 * before onboarding finishes.
 */
package com.alreno.aruler.presentation.onboarding.onboarding_ar_v1

import analytics.Analytics
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import ar.OnboardingArScreen
import ar.OnboardingArViewModel
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Session
import com.alreno.aruler.presentation.common.ArActivity
import dagger.hilt.android.AndroidEntryPoint
import geometry.CameraMath
import permission.CameraPermissionCallbacks
import permission.CameraPermissionObserver
import screen.ScreenParams
import tracking.DefaultTrackers

@AndroidEntryPoint(ArActivity::class)
class OnboardingArActivity1 : Hilt_OnboardingArActivity1() {
    val viewModel: OnboardingArViewModel by viewModels()

    override fun onFrame(session: Session, frame: Frame) {
        // getAllTrackables returns planes in any tracking state, and the list is passed on
        // unfiltered.
        val planeList = session.getAllTrackables(Plane::class.java).toList()
        val surfaceWidth = glSurfaceView.width.toFloat()
        val surfaceHeight = glSurfaceView.height.toFloat()

        viewModel.onFrame(
            frame = frame,
            planeList = planeList,
            surfaceWidth = surfaceWidth,
            surfaceHeight = surfaceHeight
        )

        // Publish the surface size and camera pose for the drawing code
        ScreenParams.width = surfaceWidth.toInt()
        ScreenParams.height = surfaceHeight.toInt()
        CameraMath.update(frame.camera)
        ScreenParams.cameraPose = CameraMath.cameraPose

        // The marker is read after viewModel.onFrame has handled this frame; lockCanvas returns
        // null while the surface is unavailable, and drawing is then skipped for the frame.
        viewModel.currentState().marker?.let { marker ->
            surfaceView.holder.lockCanvas()?.let { canvas ->

                canvas.drawColor(0xFFFFFF, PorterDuff.Mode.CLEAR)

                // The earlier PorterDuff CLEAR fill ignores the colour and makes every pixel
                // transparent, so only this frame's overlay shows above the camera view.
                overlayRenderer.draw(marker.pose, canvas, marker.size)


                // Must follow each successful lockCanvas so the surface is unlocked and the
                // drawing is shown.
                surfaceView.holder.unlockCanvasAndPost(canvas)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.analytics.apply {
            logEvent(
                "onboarding_ar_started",
                target = DefaultTrackers,
            )
        }.also {
            // Stored in whole seconds: for example, 1,700,000,123,456 ms becomes 1,700,000,123
            // after integer division.
            Analytics.startTimeSeconds = System.currentTimeMillis() / 1000
        }

        // A missing extra counts as false; the same flag goes to both the back and final
        // callbacks.
        val showExtendedSubscriptionAfterCompleting = intent.getBooleanExtra("key_should_show_paywall", false)

        setContent {
            OnboardingArScreen(
                viewModel = viewModel,
                glSurfaceView = glSurfaceView,
                uiView = surfaceView,
                backCallback = BackCallback(this, showExtendedSubscriptionAfterCompleting),
                onFinalCallback = FinalCallback(this, showExtendedSubscriptionAfterCompleting)
            )
        }


        // Camera permission handling bound to the activity lifecycle
        lifecycle.addObserver(
            CameraPermissionObserver(
                this,
                CameraPermissionCallbacks(
                    onShowRationale = { },
                    onGranted = { initSession() },
                    onDenied = { finish() },
                    onPermanentlyDenied = { finish() },
                    onSettingsOpened = { },
                    onDismissed = { finish() }
                )
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // The isArStarted check keeps pauses during setup from being logged, and wasPaused lets
        // onResume log a resume only after a logged pause.
        if (viewModel.isArStarted && !viewModel.isFinished) {
            viewModel.analytics.logEvent("onboarding_ar_paused")
            viewModel.wasPaused = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing wasPaused means each logged pause is followed by at most one logged resume.
        if (viewModel.isArStarted && viewModel.wasPaused && !viewModel.isFinished) {
            viewModel.analytics.logEvent("onboarding_ar_resumed")
            viewModel.wasPaused = false
        }
    }
}
