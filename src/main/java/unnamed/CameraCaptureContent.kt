/*
 * Builds the photo capture screen in Compose. The view model's state picks between a live preview
 * with a hint and a shutter, and the staged shot with retry and accept. One-off actions from the
 * view model take the picture through the current capture handle, or finish or cancel the
 * activity. Every tap goes back to the view model as a CameraEvent.
 */
package unnamed

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alreno.aruler.R
import com.alreno.aruler.presentation.camera.CameraAction
import com.alreno.aruler.presentation.camera.CameraCaptureActivity
import com.alreno.aruler.presentation.camera.CameraCaptureViewModel
import com.alreno.aruler.presentation.camera.CameraEvent
import com.alreno.aruler.presentation.camera.CameraMode
import com.alreno.aruler.presentation.camera.CancelCapture
import com.alreno.aruler.presentation.camera.FinishWithResult
import java.io.IOException

/** The preview's transform from frame pixels to the screen. */
class TransformHolder(private val matrix: Matrix) {
    /**
     * The same Matrix instance is returned on each call, so callers change it in place.
     */
    fun getMatrix() = matrix
}

enum class ContentScaleType { Default }

/** On dispose the frame, the capture and the bounds are cleared and the camera unbound. */
class UnbindUseCasesEffect(
    private val state: UseCaseState, private val onResult: (Frame?) -> Unit,
    private val onCaptureResult: (CaptureResult2?) -> Unit, private val onBounds: (IntRect?) -> Unit,
) : DisposableEffectResult {
    /**
     * Clears the frame, capture and bounds callbacks with null first, then unbinds the use cases
     * through the shared state.
     */
    override fun dispose() {
        onResult(null)
        onCaptureResult(null)
        onBounds(null)
        state.unbind()
    }
}

fun PreviewModifier(modifier: Modifier, onTransform: (IntSize) -> Unit): Modifier = modifier.onSizeChanged(onTransform)

/** Shows the frame scaled to the surface; the holder gets that scale. */
@Composable
fun PreviewSurface(frame: Frame, modifier: Modifier, imageModifier: Modifier?, transformHolder: TransformHolder, scaleType: ContentScaleType) {
    // The scale maps frame width to surface width on both axes: a 480-pixel-wide frame on a
    // 1080-pixel-wide surface gives 2.25. Height is not used, so the aspect ratio is kept.
    Image(frame.bitmap.asImageBitmap(), null, modifier.onSizeChanged { size ->
        val scale = size.width.toFloat() / frame.resolution.width
        // Reset first; otherwise each size change would multiply onto the previous scale.
        transformHolder.getMatrix().reset()
        transformHolder.getMatrix().scale(scale, scale)
    }.then(imageModifier ?: Modifier))
}

/** The capture screen: the live preview with the shutter, then the shot with retry and accept. */
@Composable
fun CameraCaptureContent(activity: CameraCaptureActivity) {
    val viewModel: CameraCaptureViewModel = hiltViewModel()
    val state by viewModel.state.collectAsState()
    // Holds the latest capture handle that the preview hands over; it is null until the preview
    // supplies one.
    val capture = remember { mutableStateOf<CaptureResult2?>(null) }
    LaunchedEffect(Unit) {
        // With no capture handle, a CapturePhoto action reports CaptureUnavailable instead of
        // dropping the shot. The saved and error callbacks both carry the same output file.
        viewModel.events.collect { action ->
            when (action) {
                is CameraAction.CapturePhoto -> capture.value?.takePicture(
                    action.outputFile,
                    { viewModel.onIntent(CameraEvent.ImageSaved(action.outputFile)) },
                    { viewModel.onIntent(CameraEvent.CaptureError(action.outputFile, it)) },
                ) ?: viewModel.onIntent(CameraEvent.CaptureUnavailable)
                is CameraAction.FinishSuccess -> FinishWithResult(activity)(action.photoCount, action.uriStrings)
                CameraAction.FinishCanceled -> CancelCapture(activity)()
            }
        }
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Copied to a local so that the smart cast to non-null holds inside the branch.
        val staged = state.stagedPath
        if (state.mode == CameraMode.CAPTURED && staged != null) {
            // Decoding is remembered per path, so recomposition does not re-read the file.
            // decodeFile returns null when the file cannot be read.
            val shot = remember(staged) { BitmapFactory.decodeFile(staged) }
            // A failed decode reports CapturedPreviewError once per path through a keyed effect,
            // while the retry and accept row still shows.
            if (shot != null) Image(shot.asImageBitmap(), null, Modifier.fillMaxSize())
            else LaunchedEffect(staged) { viewModel.onIntent(CameraEvent.CapturedPreviewError(IOException("Can't read $staged"))) }
            Row(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(24.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(stringResource(R.string.camera_retry), Modifier.clickable { viewModel.onIntent(CameraEvent.RetryClick) }, Color.White)
                Text(stringResource(R.string.camera_accept), Modifier.clickable { viewModel.onIntent(CameraEvent.AcceptClick) }, Color.White)
            }
        } else {
            // Bounds are ignored here; the preview only reports its capture handle and bind errors
            // to the view model.
            CameraPreviewWithBounds(
                onCaptureResult = { capture.value = it },
                onError = { viewModel.onIntent(CameraEvent.CameraBindError(it)) },
                modifier = Modifier.fillMaxSize(),
                onBounds = {},
            )
            // getOrNull makes an out-of-range index show no hint instead of throwing.
            state.hints.getOrNull(state.currentIndex)?.let { Text(it, Modifier.align(Alignment.TopCenter).padding(24.dp), Color.White) }
            // Read outside the semantics block because stringResource is composable and the
            // semantics lambda is not.
            val description = stringResource(R.string.camera_take_photo)
            // The shutter takes taps only while the mode is LIVE; in any other mode its click is
            // disabled.
            Box(
                Modifier.align(Alignment.BottomCenter).padding(24.dp).size(72.dp).background(Color.White, CircleShape)
                    .semantics { contentDescription = description }
                    .clickable(enabled = state.mode == CameraMode.LIVE) { viewModel.onIntent(CameraEvent.ShutterClick) }
            )
        }
    }
}

object WindowFlags {
    /** Sets the window's system UI flags (4: full screen, the status bar hidden). */
    @Suppress("DEPRECATION")
    fun setFlags(window: android.view.Window, flags: Int) {
        // Replaces every system UI flag instead of adding to them, so passing 4 alone leaves only
        // the status bar hidden.
        window.decorView.systemUiVisibility = flags
    }
}
