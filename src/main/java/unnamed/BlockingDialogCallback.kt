package unnamed

import android.app.Activity

/** Selector 0: the blocking dialog (camera denied for good) was dismissed with back: the screen closes. */
class BlockingDialogCallback(
    private val selector: Int,
    private val activity: Activity,
    private val action: () -> Unit,
) : Runnable {
    override fun run() {
        activity.finish()
    }
}
