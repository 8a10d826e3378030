package unnamed

import android.Manifest

/** Selector 1: the rationale's allow button closes the dialog, asks for the camera again and runs the action. */
class RationaleCallback(
    private val selector: Int,
    private val observer: CameraPermissionObserver,
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        PermissionDialogs.currentDialog?.dismiss()
        observer.launcher?.launch(Manifest.permission.CAMERA)
        action()
    }
}
