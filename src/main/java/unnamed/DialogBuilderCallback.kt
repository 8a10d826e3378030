package unnamed

import android.app.Activity

/** Kind 1: the rationale dialog was cancelled: the action runs. */
class DialogBuilderCallback(
    private val kind: Int,
    private val activity: Activity,
    private val action: () -> Unit,
) : Runnable {
    override fun run() = action()
}
