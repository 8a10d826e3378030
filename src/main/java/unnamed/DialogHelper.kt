package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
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

    /**
     * Asks to confirm [text]: OK runs [onConfirm], Cancel or a tap beside the dialog runs
     * [onCancel]. The screen behind is dimmed by the alpha of [dimColor].
     */
    @JvmStatic
    fun showConfirm(activity: Activity, onConfirm: Runnable, onCancel: Runnable, text: String, dimColor: Int) {
        val dialog = AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm.run() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel.run() }
            .setOnCancelListener { onCancel.run() }
            .create()
        show(dialog)
        dialog.window?.setDimAmount(Color.alpha(dimColor) / 255f)
    }
}
