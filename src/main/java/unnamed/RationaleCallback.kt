package unnamed

import android.Manifest

/** Selector 1: the rationale's allow button asks for the camera again and reports the answer as allowed. */
class RationaleCallback(
    private val selector: Int,
    private val observer: CameraPermissionObserver,
    private val onResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        PermissionDialogs.currentDialog?.dismiss()
        observer.launcher?.launch(Manifest.permission.CAMERA)
        onResult(true)
    }
}
