// Stands in for the camera device that CameraX binds (Preview and ImageCapture on the back camera): a plain
// simulated camera whose preview is one generated picture and whose shots write that picture as a JPEG.
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.LifecycleOwner
import java.io.File

/** One preview frame: its size and picture. */
class Frame(val resolution: IntSize, val bitmap: Bitmap)

/** Takes a photo into a file. */
fun interface CaptureResult2 {
    fun takePicture(file: File, onSaved: () -> Unit, onError: (Throwable) -> Unit)
}

/** What one binding of the camera holds. */
class UseCaseState {
    var bound = false

    fun unbind() {
        bound = false
    }
}

/** A wall with a door: the picture the simulated camera sees. */
private fun scene(): Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply {
    val canvas = Canvas(this)
    canvas.drawColor(Color.rgb(210, 200, 180))
    canvas.drawRect(250f, 120f, 390f, 480f, Paint().apply { color = Color.rgb(120, 80, 50) })
}

/** Binds the camera to the lifecycle; without the CAMERA permission the binding fails. */
fun Context.cameraPreview(
    state: UseCaseState, activity: Activity?, lifecycleOwner: LifecycleOwner, lensFacing: Int?,
    onResult: (Frame?) -> Unit, onCaptureResult: (CaptureResult2?) -> Unit, onError: (Throwable) -> Unit,
) {
    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        onError(SecurityException("Camera permission not granted"))
        return
    }
    state.bound = true
    val picture = scene()
    onResult(Frame(IntSize(picture.width, picture.height), picture))
    onCaptureResult(CaptureResult2 { file, onSaved, onError ->
        if (!state.bound) onError(IllegalStateException("Camera is closed"))
        else runCatching { file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) } }.fold({ onSaved() }, onError)
    })
}
