package unnamed

import android.view.View
import com.alreno.aruler.ui.AdviceLayout

/** A tap on the advice shows the next one at once (as a swipe: set directly and faded in). */
class AdviceAreaListener(private val layout: AdviceLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.scheduleAdvice(0, layout.currentIndex + 1, true)
    }
}
