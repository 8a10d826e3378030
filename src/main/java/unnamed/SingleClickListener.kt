package unnamed

import android.os.SystemClock
import android.view.View

/** Runs the action on a click, ignoring clicks that follow within 500 ms (double taps). */
class SingleClickListener(private val action: () -> Unit) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < 500L) return
        lastClick = now
        action()
    }
}
