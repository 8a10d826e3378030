/*
 * On the first rendered frame, fades the parent layout to full opacity over 100 ms, then calls
 * bda.c(true, false).
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import com.alreno.aruler.ui.VideoView

class VideoCompletionListener(val animationParentFadeIn: ConstraintLayout, ctx: bda) : VideoView.RenderingListener {
    override fun onFirstFrameRendered() {
        animationParentFadeIn.animate().alpha(1f).setDuration(100L).start()
        bda.c(true, false)
    }
}
