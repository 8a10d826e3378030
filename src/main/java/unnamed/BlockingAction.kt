package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Selector 0: the blocking dialog's info opens the app's settings page, where the camera can be allowed; then the action runs. */
class BlockingAction(
    private val selector: Int,
    private val observer: CameraPermissionObserver,
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val activity = observer.activity
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
        action()
    }
}
