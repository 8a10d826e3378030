package unnamed

import android.app.Dialog

/** Shows a dialog unless its activity is finishing. */
object Dialogs {
    @JvmStatic
    fun showDialog(dialog: Dialog) {
        val activity = dialog.ownerActivity
        if (activity == null || !activity.isFinishing) dialog.show()
    }

    @JvmStatic
    fun show(dialog: Dialog) = showDialog(dialog)
}
