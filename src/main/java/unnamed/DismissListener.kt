/*
 * Picks the rate or feedback event name from showRateLayout; a cancelled dialog is logged here
 * too, since Android's cancel ends in a dismiss.
 */
package unnamed

import android.content.DialogInterface

/** The rate dialog closed: logged. */
class DismissListener(private val showRateLayout: Boolean, private val logger: RateLogger) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        logger.record(if (showRateLayout) "dismiss_rate_dialog" else "dismiss_feedback_dialog")
    }
}
