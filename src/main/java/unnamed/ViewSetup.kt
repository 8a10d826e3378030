package unnamed

import android.view.View

/** Readies a reused dialog view: any running animation is dropped and it shows at full opacity. */
object ViewSetup {
    @JvmStatic
    fun prepare(view: View) {
        view.clearAnimation()
        view.alpha = 1f
    }
}
