package unnamed

import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

/** A window's system bars; WindowInsetsControllerCompat picks the platform calls of each API level. */
class InsetsController {
    abstract class Impl(window: Window, keyboard: DecorViewCallback) {
        private val controller = WindowInsetsControllerCompat(window, window.decorView)

        /** Hides the bars of the given WindowInsetsCompat.Type mask. */
        fun applyInsetTypes(types: Int) = controller.hide(types)

        /** Hidden bars come back for a while on a swipe from the edge. */
        fun applyBehavior() {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    class Api35Impl(window: Window, keyboard: DecorViewCallback) : Impl(window, keyboard)
    class Api30Impl(window: Window, keyboard: DecorViewCallback) : Impl(window, keyboard)
    class BaseImpl(window: Window, keyboard: DecorViewCallback) : Impl(window, keyboard)
}
