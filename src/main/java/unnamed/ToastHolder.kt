package unnamed

import android.widget.Toast

/** The toast shown last, so a newer one can replace it. */
object ToastHolder {
    @JvmField
    var toast: Toast? = null
}
