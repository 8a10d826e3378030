package unnamed

import android.view.View
import com.alreno.aruler.ui.AdviceLayout

/** The advice's help link: the whole advice list is shown, cycling from the first advice. */
class AdviceHelpListener(private val layout: AdviceLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.adviceMultiple.visibility = View.VISIBLE
        layout.adviceSingle.visibility = View.GONE
        layout.progressView.visibility = View.VISIBLE
        layout.adviceClose.visibility = View.VISIBLE
        layout.adviceVisible = true
        layout.scheduleAdvice(0, 0, true)
    }
}
