package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alreno.aruler.R

/** Gets the name typed into an input dialog. */
fun interface RenameListener {
    fun onSave(newName: String)
}

/** A dialog action without arguments. */
fun interface ActionCallback {
    fun onAction()
}

object DialogUtils {
    /** Dismisses the dialog unless its window is already gone. */
    @JvmStatic
    fun dismissSafely(dialog: Dialog) {
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            // The window was detached already.
        }
    }

    /**
     * A full-screen dialog with a title, a text field holding text, and OK and cancel buttons
     * (button names OK when null). OK with an empty name does nothing; the cancel button and a tap
     * beside the dialog run cancel.
     */
    @JvmStatic
    fun createInputDialog(context: Context, title: Int, text: String, button: String?, confirm: RenameListener, cancel: Action2): Dialog {
        val dialog = Dialog(context, R.style.FloatingDialog_Fullscreen)
        dialog.setContentView(R.layout.dialog_input)
        dialog.findViewById<TextView>(R.id.input_title).setText(title)
        val input = dialog.findViewById<EditText>(R.id.input_et)
        input.setText(text)
        input.setSelection(text.length)
        val ok = dialog.findViewById<TextView>(R.id.input_ok)
        if (button != null) ok.text = button
        ok.setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isNotEmpty()) {
                dialog.dismiss()
                confirm.onSave(name)
            }
        }
        val onCancel = View.OnClickListener {
            dialog.dismiss()
            cancel.run()
        }
        dialog.findViewById<View>(R.id.input_cancel).setOnClickListener(onCancel)
        dialog.findViewById<View>(R.id.input_background).setOnClickListener(onCancel)
        return dialog
    }

    @JvmStatic
    fun show(dialog: Dialog) = dialog.show()

    /** Shows the dialog fading in. */
    @JvmStatic
    fun showAnimated(dialog: Dialog) {
        dialog.window?.setWindowAnimations(android.R.style.Animation_Dialog)
        dialog.show()
    }
}
