package unnamed

import android.widget.TextView
import com.alreno.aruler.ui.AdviceLayout

/**
 * The middle of an advice change: with the old text faded out, the new text is set (the hidden
 * twin too, keeping the area's height at least the old advice's) and faded back in.
 */
class TextSwapAction(
    private val layout: AdviceLayout,
    private val text: CharSequence,
    private val view: TextView,
    private val previousHeight: Int,
) : Runnable {
    override fun run() {
        view.text = text
        layout.adviceFake.text = text
        view.minHeight = previousHeight
        view.animate().alpha(1f).setDuration(50).start()
    }
}
