package unnamed

import android.content.DialogInterface

/** The rate dialog was cancelled: logged, then the after action runs. */
class CancelListener(
    private val after: ActionCallback?,
    private val showRateLayout: Boolean,
    private val logger: RateLogger,
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        logger.record(if (showRateLayout) "cancel_rate_dialog" else "cancel_feedback_dialog")
        after?.onAction()
    }
}
