/*
 * Starts a camera preview for a lifecycle owner and lens, renders the frames it delivers, and
 * reports where the frame content lands on screen. CameraPreviewWithBounds holds the latest frame
 * and the measured size in Compose state. CameraPreview's onResult writes the frame, and
 * PreviewFrame draws it and reports its size through onTransform. PreviewContentBoundsEffect
 * reruns when the frame, the size or the transform matrix changes, and passes the resulting
 * rectangle to onBounds. When the binding is disposed, UnbindUseCasesEffect marks the state
 * disposed, sends null to the frame, capture and bounds callbacks, and unbinds the preview and
 * capture use cases.
 */
package unnamed

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun CameraPreview(
    lensFacing: Int?,
    onResult: (Frame?) -> Unit,
    onCaptureResult: (CaptureResult2?) -> Unit,
    onError: (Throwable) -> Unit,
    onBounds: (IntRect?) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val activity = LocalActivity.current
    // Keyed on lifecycleOwner and lensFacing, so changing either disposes the old binding before a
    // new one starts; callback changes alone do not rebind.
    DisposableEffect(lifecycleOwner, lensFacing) {
        // Each run gets its own state, so disposing one run marks and unbinds only that run's use
        // cases and provider.
        val state = UseCaseState()
        context.cameraPreview(
            state = state,
            activity = activity,
            lifecycleOwner = lifecycleOwner,
            lensFacing = lensFacing,
            onResult = onResult,
            onCaptureResult = onCaptureResult,
            onError = onError,
        )
        UnbindUseCasesEffect(state, onResult, onCaptureResult, onBounds)
    }
}

@Composable
fun CameraPreviewWithBounds(
    onCaptureResult: (CaptureResult2?) -> Unit,
    onError: (Throwable) -> Unit,
    modifier: Modifier,
    onBounds: (IntRect?) -> Unit,
    lensFacing: Int? = null,
) {
    // Together with the remembered wrapper lambdas below, these let the long-lived camera binding
    // always call the newest callbacks without restarting the effect.
    val updatedOnCaptureResult = rememberUpdatedState(onCaptureResult)
    val updatedOnError = rememberUpdatedState(onError)
    val updatedOnBounds = rememberUpdatedState(onBounds)

    // The same holder goes to PreviewFrame and to PreviewContentBoundsEffect, which reads its
    // matrix.
    val transformHolder = remember { TransformHolder(Matrix()) }
    val previewFrame = remember { mutableStateOf<Frame?>(null) }
    // Stays 0x0 until the preview reports a size, and the bounds effect yields null for it.
    val sizeState = remember { mutableStateOf(IntSize(0, 0)) }

    PreviewFrame(
        frame = previewFrame.value,
        transformHolder = transformHolder,
        onTransform = remember { { size: IntSize -> sizeState.value = size } },
        modifier = modifier,
    )

    PreviewContentBoundsEffect(
        frame = previewFrame.value,
        size = sizeState.value,
        transformHolder = transformHolder,
        onBounds = updatedOnBounds.value
    )

    CameraPreview(
        lensFacing = lensFacing,
        onResult = remember { { frame: Frame? -> previewFrame.value = frame } },
        onCaptureResult = remember { { r: CaptureResult2? -> updatedOnCaptureResult.value(r) } },
        onError = remember { { e: Throwable -> updatedOnError.value(e) } },
        onBounds = remember { { b: IntRect? -> updatedOnBounds.value(b) } },
    )
}

@Composable
fun PreviewFrame(
    frame: Frame?,
    transformHolder: TransformHolder,
    onTransform: (IntSize) -> Unit,
    modifier: Modifier,
) {
    // Until the first frame arrives, nothing is drawn and onTransform never fires, so the size and
    // the bounds stay empty.
    if (frame != null) {
        PreviewSurface(
            frame = frame,
            modifier = PreviewModifier(modifier, onTransform),
            imageModifier = null,
            transformHolder = transformHolder,
            scaleType = ContentScaleType.Default,
        )
    }
}

@Composable
fun PreviewContentBoundsEffect(
    frame: Frame?,
    size: IntSize,
    transformHolder: TransformHolder,
    onBounds: (IntRect?) -> Unit,
) {
    val matrix = transformHolder.getMatrix()

    LaunchedEffect(frame, size, matrix) {
        val bounds = frame?.let { f ->
            if (size.width <= 0 || size.height <= 0) {
                return@let null
            }

            val srcWidth = f.resolution.width.toFloat()
            val srcHeight = f.resolution.height.toFloat()
            val inv = Matrix()
            // The matrix is copied so that the in-place invert below leaves the holder's matrix
            // untouched; with fewer than 16 values, inv keeps its initial value.
            if (matrix.values.size >= 16) {
                for (i in 0 until 16) {
                    inv.values[i] = matrix.values[i]
                }
            }
            inv.invert()

            // Values are column-major: for a point (x, y), x' = (v0·x + v4·y + v12) / w and y' =
            // (v1·x + v5·y + v13) / w, where w = v3·x + v7·y + v15.
            val ax = inv.values[0]; val ay = inv.values[1]; val bx = inv.values[3]; val by = inv.values[4]
            val cx = inv.values[5]; val cy = inv.values[7]; val dx = inv.values[12]; val dy = inv.values[13]
            val ix4 = inv.values[15]

            // Each corner of the frame is mapped through the inverse transform; a non-finite
            // perspective divisor is replaced by zero.
            var denT00 = 1f / (bx * 0f + cy * 0f + ix4)
            if (!denT00.isFinite()) denT00 = 0f
            val tx00 = (ax * 0f + by * 0f + dx) * denT00
            val ty00 = (ay * 0f + cx * 0f + dy) * denT00

            var denT01 = 1f / (bx * 0f + cy * srcHeight + ix4)
            if (!denT01.isFinite()) denT01 = 0f
            val tx01 = (ax * 0f + by * srcHeight + dx) * denT01
            val ty01 = (ay * 0f + cx * srcHeight + dy) * denT01

            var denT10 = 1f / (bx * srcWidth + cy * 0f + ix4)
            if (!denT10.isFinite()) denT10 = 0f
            val tx10 = (ax * srcWidth + by * 0f + dx) * denT10
            val ty10 = (ay * srcWidth + cx * 0f + dy) * denT10

            var denT11 = 1f / (bx * srcWidth + cy * srcHeight + ix4)
            if (!denT11.isFinite()) denT11 = 0f
            val tx11 = (ax * srcWidth + by * srcHeight + dx) * denT11
            val ty11 = (ay * srcWidth + cx * srcHeight + dy) * denT11

            // Min and max are taken over all four corners because a rotation or flip can make any
            // corner the leftmost or topmost one. For example, an inverse that halves both axes
            // maps a 640x480 frame to corners (0,0), (0,240), (320,0) and (320,240), giving (0, 0,
            // 320, 240).
            val combinedTx = minOf(tx00, tx01, tx10, tx11)
            val combinedTy = minOf(ty00, ty01, ty10, ty11)
            val combinedTxMax = maxOf(tx00, tx01, tx10, tx11)
            val combinedTyMax = maxOf(ty00, ty01, ty10, ty11)

            // Flooring the minimum and ceiling the maximum widens the rectangle to whole pixels,
            // so 10.4 to 99.2 becomes 10 to 100.
            IntRect(
                kotlin.math.floor(combinedTx).toInt(),
                kotlin.math.floor(combinedTy).toInt(),
                kotlin.math.ceil(combinedTxMax).toInt(),
                kotlin.math.ceil(combinedTyMax).toInt(),
            )
        }
        // Runs even when bounds is null, which clears any previously reported rectangle.
        onBounds(bounds)
    }
}
