/*
 * Handles the rate dialog's button according to the chosen star count. High ratings send the user
 * to the store page, low ones reopen the dialog on its feedback layout, and no rating leaves the
 * dialog open.
 */
package unnamed

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import unnamed.RateDialogHelper.showRateDialog

/**
 * The rate button: four or five stars open the app's store page, fewer switch to the feedback
 * layout. Without a rating it does nothing.
 */
class RateClickListener(
    private val logger: RateLogger,
    private val activity: ComponentActivity,
    private val dialog: Dialog,
    private val before: ActionCallback?,
    private val after: ActionCallback?,
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        val rating = RateDialogHelper.rateFlowState
        // A rating of 0 means no star is chosen yet: nothing is logged and the dialog stays open.
        if (rating == 0) return
        logger.record("rate_$rating")
        dialog.dismiss()
        if (rating >= 4) {
            try {
                // The market scheme opens the store app; when no activity handles it, the web page
                // opens instead.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
            }
            after?.onAction()
        } else {
            // Ratings 1 to 3 show the dialog again with the rate layout hidden, passing on only
            // the after callback.
            activity.showRateDialog(logger, showRateLayout = false, before = null, after = after)
        }
    }
}
