package unnamed

import android.Manifest
import androidx.activity.result.ActivityResultCallback

/**
 * The camera request's answer: granted, or refused with the rationale still allowed (RATIONALE) or
 * not any more (BLOCKING, only the settings can allow it).
 */
class PermissionResultCallback(private val observer: CameraPermissionObserver) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        val result = when {
            granted -> PermissionResult.GRANTED
            observer.activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> PermissionResult.RATIONALE
            else -> PermissionResult.BLOCKING
        }
        observer.onPermissionResult(result)
    }
}
