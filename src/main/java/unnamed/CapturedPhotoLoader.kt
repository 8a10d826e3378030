/*
 * Decodes a captured photo file into a bitmap and publishes it through Compose state. The old
 * bitmap is cleared first. A missing path is reported through onError, and a size that is not yet
 * positive skips decoding. Both of these early exits call the completion callback with null.
 * Decoding runs on the IO dispatcher, and cancellation is rethrown instead of being reported.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public suspend fun loadCapturedPhoto(
    path: String?,
    onError: (Throwable) -> Unit,
    bitmapState: MutableState<Bitmap?>,
    onCompleteState: MutableState<(Bitmap?) -> Unit>,
    sizeState: MutableState<IntSize>,
    onLoaded: () -> Unit
) {
    bitmapState.value = null
    if (path == null) {
        onError(IllegalStateException("Captured photo path is missing"))
        onCompleteState.value.invoke(null)
        return
    }

    val targetSize = sizeState.value
    if (targetSize.width <= 0 || targetSize.height <= 0) {
        onCompleteState.value.invoke(null)
        return
    }

    runCatching {
        withContext(Dispatchers.IO) {
            val file = File(path)
            // The size is read from state again inside the IO block, so it can differ from the
            // targetSize checked earlier.
            val width = sizeState.value.width
            val height = sizeState.value.height

            val source = ImageDecoder.createSource(file)
            val targetBitmap = ImageDecoder.decodeBitmap(source, TargetSizeHeaderListener(width, height))

            targetBitmap
        }
    }.onSuccess { decoded ->
        bitmapState.value = decoded
        onLoaded()
    }.onFailure { error ->
        if (error is CancellationException) throw error
        onError(error)
    }
}
