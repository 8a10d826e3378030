package unnamed

import android.view.View

/** The blocked-camera dialog's settings line: the dialog closes, then the action runs. */
class BlockingClickListener(
    private val dialog: PermissionDialogs.PermissionDialog,
    private val action: () -> Unit,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        action()
    }
}
