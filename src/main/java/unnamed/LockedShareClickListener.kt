package unnamed

import android.view.View

/** Sharing is a paid feature here: the share button opens the paywall. */
class LockedShareClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AnalyticsLogger.logEvent(null, "share_locked_click")
        v.context.startActivity(UnlockIntents.create(v.context, "SHARE"))
    }
}
