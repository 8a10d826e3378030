/*
 * Lays the AR practice over the camera views, with a panel at the bottom that follows the view
 * model's state. The panel shows the current step out of all steps and that step's hint. Leaving
 * by back or by the final button first tells the view model whether the practice was completed,
 * then hands control to the caller's callback.
 */
package onboarding

import android.opengl.GLSurfaceView
import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ar.ArViews
import ar.OnboardingArViewModel
import ar.hint
import com.alreno.aruler.R

/** The second variant's layout: the step count and its hint in a panel at the bottom, with the last button there. */
@Composable
fun OnboardingArV2Screen(
    viewModel: OnboardingArV2ViewModel,
    glSurfaceView: GLSurfaceView,
    uiView: SurfaceView,
    backCallback: () -> Unit,
    onFinalCallback: () -> Unit,
) {
    // Collecting the flow as state recomposes the panel each time the view model moves to another
    // step.
    val state by viewModel.state.collectAsState()
    // System back counts as leaving without completing. finish runs first, marking the view model
    // finished and sending its closed event; only then does the caller's back callback run.
    BackHandler { viewModel.finish(completed = false); backCallback() }
    ArViews(viewModel, glSurfaceView, uiView) {
        Box(Modifier.fillMaxSize().safeDrawingPadding(), contentAlignment = Alignment.BottomCenter) {
            Column(
                Modifier.fillMaxWidth().background(Color(0xCC000000)).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The step is shown one-based: ordinal 0 with five entries reads as step 1 of 5,
                // and DONE, the last entry, reads as 5 of 5.
                Text(stringResource(R.string.onboarding_ar_step, state.step.ordinal + 1, OnboardingArViewModel.Step.entries.size), color = Color.Gray)
                Text(stringResource(state.step.hint()), color = Color.White)
                // The continue button appears only once the step reaches DONE. Its tap records a
                // completed finish before onFinalCallback runs, so the finished event goes out
                // ahead of whatever the callback does.
                if (state.step == OnboardingArViewModel.Step.DONE) {
                    Button(onClick = { viewModel.finish(completed = true); onFinalCallback() }) {
                        Text(stringResource(R.string.continue_text))
                    }
                }
            }
        }
    }
}
