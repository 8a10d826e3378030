package unnamed

import android.view.View

/** Taps on the rate dialog's background are taken here, so they reach nothing behind it. */
class RootClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
