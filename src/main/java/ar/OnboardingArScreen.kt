/*
 * Compose UI for the AR onboarding, stacked over the camera views. OnboardingArScreen collects the
 * view model's state, shows the current step's hint, and at DONE shows a button that finishes the
 * onboarding as completed. Back finishes it as not completed. ArViews layers the GL view, the
 * overlay view, a tap-catching layer and the content, in that order.
 */
package ar

import android.opengl.GLSurfaceView
import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alreno.aruler.R

/** The hint for each step of the practice. */
fun OnboardingArViewModel.Step.hint() = when (this) {
    // Every step maps to one string resource; a new Step value fails to compile here until it gets
    // a hint.
    OnboardingArViewModel.Step.FIND_FLOOR -> R.string.onboarding_ar_find_floor
    OnboardingArViewModel.Step.PLACE_MARKER -> R.string.onboarding_ar_place_marker
    OnboardingArViewModel.Step.DONE -> R.string.onboarding_ar_done
}

/**
 * The camera view with the marker overlay above it, taps going to the view model; the step's hint at the top and,
 * once the marker stands, the button that ends the onboarding.
 */
@Composable
fun OnboardingArScreen(
    viewModel: OnboardingArViewModel,
    glSurfaceView: GLSurfaceView,
    uiView: SurfaceView,
    backCallback: () -> Unit,
    onFinalCallback: () -> Unit,
) {
    // Each new State emitted by the view model recomposes the screen.
    val state by viewModel.state.collectAsState()
    // finish logs the closing before backCallback leaves the screen.
    BackHandler { viewModel.finish(completed = false); backCallback() }
    ArViews(viewModel, glSurfaceView, uiView) {
        Column(
            Modifier.fillMaxSize().safeDrawingPadding().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The hint sits on semi-transparent black so it stays readable over the camera image.
            Text(
                stringResource(state.step.hint()),
                Modifier.background(Color(0x99000000)).padding(12.dp),
                color = Color.White,
            )
            if (state.step == OnboardingArViewModel.Step.DONE) {
                // This weighted empty box takes all the free height, pushing the button to the
                // bottom of the column.
                Box(Modifier.weight(1f))
                // The onboarding is marked completed and logged before onFinalCallback runs.
                Button(onClick = { viewModel.finish(completed = true); onFinalCallback() }) {
                    Text(stringResource(R.string.continue_text))
                }
            }
        }
    }
}

/** The GL view, the transparent overlay on it, a layer taking the taps, then the content. */
@Composable
fun ArViews(viewModel: OnboardingArViewModel, glSurfaceView: GLSurfaceView, uiView: SurfaceView, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize()) {
        // The factory returns the caller's own view instance, so its owner keeps control of it.
        AndroidView({ glSurfaceView }, Modifier.fillMaxSize())
        AndroidView({ uiView }, Modifier.fillMaxSize())
        // This layer sits above both Android views and sends each tap's position in pixels to
        // onTap. The view model only stores the point, and the next frame's hit test uses it. The
        // Unit key keeps the same detector across recompositions.
        Box(Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures { viewModel.onTap(it.x, it.y) } })
        // Content comes last, so it is drawn above the tap layer.
        content()
    }
}
