package unnamed

import android.app.Dialog
import android.util.Log
import android.view.WindowManager

object DialogHelper {
    /** Shows the dialog unless its window is already gone. */
    @JvmStatic
    fun show(dialog: Dialog) {
        try {
            dialog.show()
        } catch (e: WindowManager.BadTokenException) {
            Log.w("DialogHelper", e)
        }
    }
}
