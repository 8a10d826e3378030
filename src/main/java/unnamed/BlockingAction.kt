package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Kind 0: the blocked-camera dialog's settings line: the app's settings open, then the action runs. */
class BlockingAction(
    private val kind: Int,
    private val observer: CameraPermissionObserver,
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val activity = observer.activity
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
        action()
    }
}
