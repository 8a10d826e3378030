package unnamed

import android.app.Activity
import android.widget.Toast
import com.alreno.aruler.ar.ARulerActivity
import com.alreno.aruler.ar.ARulerMainUIActivity

/**
 * On the AR screen (RENDER_PLAN): the plan of the horizontal shapes is rendered and offered for
 * sharing, and the frame loop goes on. Elsewhere: tells the user why the screen closes, since this
 * build runs under another package name.
 */
class ActivityRunnable(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity is ARulerActivity) {
            activity.updatePlanView()
            activity.captureState = ARulerActivity.CaptureState.ORDINARY
            activity.onModeChanged(ARulerMainUIActivity.ShareTarget.PLAN)
            return
        }
        ToastHolder.toast = Toast.makeText(activity, activity.packageName, Toast.LENGTH_LONG).also { it.show() }
    }
}
