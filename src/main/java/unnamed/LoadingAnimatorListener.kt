package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import com.alreno.aruler.SelectUnitsActivity
import com.alreno.aruler.archive_custom.activities.ArchiveActivity

/** At the end of the splash: the home screen once units are chosen, else unit selection. */
class LoadingAnimatorListener(private val activity: Activity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) = leaveSplash(activity)
}

fun leaveSplash(activity: Activity) {
    val next = if (BuildFlags.isUnitsSelected) ArchiveActivity::class.java else SelectUnitsActivity::class.java
    activity.startActivity(Intent(activity, next))
    activity.finish()
}
