package unnamed

import android.app.Activity

/** Kind 0: the blocked-camera dialog was cancelled: the action runs (the screen cannot go on). */
class BlockingDialogCallback(
    private val kind: Int,
    private val activity: Activity,
    private val action: () -> Unit,
) : Runnable {
    override fun run() = action()
}
