package unnamed

import android.view.View

/** The blocking dialog's info view: the dialog closes, then the action (open the settings) runs. */
class BlockingClickListener(
    private val dialog: PermissionDialogs.PermissionDialog,
    private val action: () -> Unit,
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        action()
    }
}
