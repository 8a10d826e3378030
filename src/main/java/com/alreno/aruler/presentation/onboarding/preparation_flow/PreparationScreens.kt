/*
 * Two onboarding steps that share one layout, PreparationStep: a text centred above a single
 * button. PermissionRequestScreen's button opens the system camera permission request and calls
 * onPermissionGranted only when the permission is granted; on a denial nothing happens and the
 * same button can be pressed again. SurfaceDetectionHintsScreen's button calls onFinish directly.
 * Which step is shown, and when, is up to the caller.
 */
package com.alreno.aruler.presentation.onboarding.preparation_flow

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alreno.aruler.R

/** Asks for the camera, which AR measuring needs; the hints follow once it is granted. */
@Composable
fun PermissionRequestScreen(onPermissionGranted: () -> Unit) {
    // The launcher is registered during composition and remembered across recompositions, so the
    // button's click can launch it.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onPermissionGranted()
    }
    PreparationStep(
        text = stringResource(R.string.preparation_camera_text),
        button = stringResource(R.string.preparation_allow_camera),
        onClick = { launcher.launch(Manifest.permission.CAMERA) },
    )
}

/** How to help the camera find a surface, before the first measurement. */
@Composable
fun SurfaceDetectionHintsScreen(onFinish: () -> Unit) {
    PreparationStep(
        text = stringResource(R.string.preparation_surface_hints),
        button = stringResource(R.string.continue_text),
        onClick = onFinish,
    )
}

@Composable
private fun PreparationStep(text: String, button: String, onClick: () -> Unit) {
    // spacedBy with CenterVertically keeps 24 dp between the text and the button and centres the
    // pair in the screen's height.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = text, color = Color.White)
        Button(onClick = onClick) { Text(button) }
    }
}
