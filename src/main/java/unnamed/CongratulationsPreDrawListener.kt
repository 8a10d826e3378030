package unnamed

import android.view.View
import android.view.ViewTreeObserver

/** Before the first draw, the dialog's content starts small and transparent, ready to grow in. */
class CongratulationsPreDrawListener(
    private val content: View,
    private val binding: DialogCongratulationsBinding,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        content.viewTreeObserver.removeOnPreDrawListener(this)
        content.alpha = 0f
        content.scaleX = 0.8f
        content.scaleY = 0.8f
        return true
    }
}
