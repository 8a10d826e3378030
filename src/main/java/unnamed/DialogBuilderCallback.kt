package unnamed

import android.app.Activity

/** Selector 1: the camera rationale was dismissed with back: the action is told and the screen, which needs the camera, closes. */
class DialogBuilderCallback(
    private val selector: Int,
    private val activity: Activity,
    private val action: () -> Unit,
) : Runnable {
    override fun run() {
        action()
        activity.finish()
    }
}
