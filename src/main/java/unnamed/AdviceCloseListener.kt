package unnamed

import android.view.View
import com.alreno.aruler.ui.AdviceLayout

/** The advice's close button: the advice list stops cycling and the advice hides. */
class AdviceCloseListener(private val layout: AdviceLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.animator?.let { animator ->
            animator.removeAllListeners()
            animator.cancel()
        }
        layout.adviceVisible = false
        layout.visibility = View.GONE
    }
}
