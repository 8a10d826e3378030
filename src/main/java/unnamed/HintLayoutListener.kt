package unnamed

import android.view.View
import android.view.ViewTreeObserver

/** Once the hint's anchor view is laid out, the hint is created beside it (once). */
class HintLayoutListener(
    private val anchor: View,
    private val manager: ArHintManager,
    private val text: String,
    private val up: Boolean,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        anchor.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // As in showArHint: while a hint exists (one asked for again before this layout), the request is ignored.
        if (manager.hint == null) manager.createHint(anchor, text, up)
    }
}
