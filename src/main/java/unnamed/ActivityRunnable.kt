package unnamed

import android.app.Activity
import android.widget.Toast

/** Tells the user why the screen closes: this build runs under another package name. */
class ActivityRunnable(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        ToastHolder.toast = Toast.makeText(activity, activity.packageName, Toast.LENGTH_LONG).also { it.show() }
    }
}
