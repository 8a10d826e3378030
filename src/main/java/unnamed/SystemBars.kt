package unnamed

import android.view.Window

/** Full-screen styles given as View.SYSTEM_UI_FLAG_* bits (4 hides the status bar, 6 also the navigation bar). */
object SystemBars {
    @JvmStatic
    fun setup(window: Window, flags: Int) {
        window.decorView.systemUiVisibility = flags
    }
}
