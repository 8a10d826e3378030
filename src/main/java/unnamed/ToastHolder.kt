package unnamed

import android.content.Context
import android.widget.Toast

/** The toast shown last, so a newer one can replace it. */
object ToastHolder {
    @JvmField
    var toast: Toast? = null

    /** Shows text in a short toast in place of the one shown last. */
    @JvmStatic
    fun show(context: Context, text: String) {
        toast?.cancel()
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT).also { it.show() }
    }
}
