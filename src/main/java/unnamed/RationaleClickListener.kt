package unnamed

import android.view.View

/** The rationale dialog's allow button: the dialog closes, then the action runs. */
class RationaleClickListener(
    private val dialog: PermissionDialogs.PermissionDialog,
    private val action: () -> Unit,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        action()
    }
}
