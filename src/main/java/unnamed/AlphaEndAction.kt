package unnamed

import android.view.View

/** Kind 0: the advice text's fade-out ended; the text swap runs, then the view starts again. */
class AlphaEndAction(private val kind: Int, private val view: View, private val next: Runnable) : Runnable {
    override fun run() {
        next.run()
    }
}
