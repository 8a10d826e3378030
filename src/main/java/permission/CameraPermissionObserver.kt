package permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** The answers of the camera permission check; each does nothing unless given. */
class CameraPermissionCallbacks(
    val onShowRationale: () -> Unit = {},
    val onGranted: () -> Unit = {},
    val onDenied: () -> Unit = {},
    val onPermanentlyDenied: () -> Unit = {},
    val onSettingsOpened: () -> Unit = {},
    val onDismissed: () -> Unit = {},
)

/**
 * Checks the camera permission when the activity starts and asks for it until it is granted; onGranted runs
 * once. A refusal is "denied" while the system would still ask again, else "permanently denied".
 */
class CameraPermissionObserver(
    private val activity: ComponentActivity,
    private val callbacks: CameraPermissionCallbacks,
) : DefaultLifecycleObserver {
    private var launcher: ActivityResultLauncher<String>? = null
    private var granted = false

    override fun onCreate(owner: LifecycleOwner) {
        // Registration must happen before the activity is started.
        launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            when {
                isGranted -> grant()
                activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> callbacks.onDenied()
                else -> callbacks.onPermanentlyDenied()
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        if (granted) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) grant()
        else launcher?.launch(Manifest.permission.CAMERA)
    }

    private fun grant() {
        granted = true
        callbacks.onGranted()
    }

    companion object {
        fun register(activity: ComponentActivity, onGranted: () -> Unit) =
            activity.lifecycle.addObserver(CameraPermissionObserver(activity, CameraPermissionCallbacks(onGranted = onGranted)))
    }
}
