/*
 * AR onboarding screen with the same per-frame flow as OnboardingArActivity1: the view model gets
 * each frame's planes and GL surface size, the size and camera pose are published to ScreenParams,
 * and the current marker is drawn on the overlay surface. onCreate records a start time in
 * milliseconds, sends a start event, shows the Compose screen and registers for camera permission
 * so that a grant creates the AR session. Pause and resume events carry the view model's elapsed
 * time and are sent only until onboarding is finished.
 */
package com.alreno.aruler.presentation.onboarding.onboarding_ar_v2

import android.graphics.PorterDuff
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.google.ar.core.Frame
import com.google.ar.core.Plane
import com.google.ar.core.Session
import com.alreno.aruler.presentation.common.ArActivity
import com.alreno.aruler.presentation.onboarding.onboarding_ar_v1.BackCallback
import com.alreno.aruler.presentation.onboarding.onboarding_ar_v1.FinalCallback
import dagger.hilt.android.AndroidEntryPoint
import geometry.CameraMath
import onboarding.OnboardingArV2Screen
import onboarding.OnboardingArV2ViewModel
import permission.CameraPermissionObserver
import screen.ScreenParams

/**
 * Hilt generates Hilt_OnboardingArActivity2 as a subclass of ArActivity, which is named here as
 * the base.
 */
@AndroidEntryPoint(ArActivity::class)
class OnboardingArActivity2 : Hilt_OnboardingArActivity2() {
    val viewModel: OnboardingArV2ViewModel by viewModels()

    override fun onFrame(session: Session, frame: Frame) {
        // Planes of every tracking state are included; any filtering is left to the view model's
        // onFrame.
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

        // lockCanvas can return null while the surface is not ready, and the frame is then left
        // undrawn.
        viewModel.currentState().marker?.let { drawView ->
            surfaceView.holder.lockCanvas()?.let { canvas ->

                canvas.drawColor(0xFFFFFF, PorterDuff.Mode.CLEAR)

                // The canvas was first cleared to transparent, so the drawing holds only the
                // current marker at its pose and size.
                overlayRenderer.draw(drawView.pose, canvas, drawView.size)


                surfaceView.holder.unlockCanvasAndPost(canvas)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val showExtendedSubscriptionAfterCompleting = intent.getBooleanExtra("key_should_show_paywall", false)

        viewModel.apply {
            // The start time is kept on the view model in milliseconds, not in seconds on
            // Analytics as in the first activity.
            startTime = System.currentTimeMillis()
            analytics.sendEvent(
                "onboarding_ar_v2_started",
                null,
            )
        }

        setContent {
            OnboardingArV2Screen(
                viewModel = viewModel,
                glSurfaceView = glSurfaceView,
                uiView = surfaceView,
                backCallback = BackCallback(this, showExtendedSubscriptionAfterCompleting),
                onFinalCallback = FinalCallback(this, showExtendedSubscriptionAfterCompleting)
            )
        }


        // Only a grant callback is given, and it creates the AR session through initSession.
        CameraPermissionObserver.register(this, onGranted = { initSession() })
    }

    override fun onPause() {
        super.onPause()
        // There is no isArStarted check, so a pause that comes before AR starts is also sent;
        // wasPaused gates the matching resume event.
        if (!viewModel.isFinished) {
            viewModel.elapsedTime().let { elapsed ->
                viewModel.analytics.sendEvent(
                    "onboarding_ar_v2_paused",
                    elapsed,
                )
            }
            viewModel.wasPaused = true
        }
    }

    override fun onResume() {
        super.onResume()
        // A resume event is sent only after a recorded pause, and the flag is then cleared so that
        // each pause yields at most one resume event.
        if (viewModel.wasPaused && !viewModel.isFinished) {
            viewModel.elapsedTime().let { elapsed ->
                viewModel.analytics.sendEvent(
                    "onboarding_ar_v2_resumed",
                    elapsed,
                )
            }
            viewModel.wasPaused = false
        }
    }
}
