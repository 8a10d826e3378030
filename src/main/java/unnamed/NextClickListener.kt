package unnamed

import android.app.Activity
import android.view.View

/** The splash's "next" skips the rest of the wait. */
class NextClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) = leaveSplash(activity)
}
