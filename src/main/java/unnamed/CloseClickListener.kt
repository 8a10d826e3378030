package unnamed

import android.view.View

/** The rate dialog's close button: handled like a tap on its background. */
class CloseClickListener(private val rootListener: RootClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        rootListener.onClick(v)
    }
}
