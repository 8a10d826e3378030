package unnamed

import android.view.View

/** Told when a fade-out has ended. */
fun interface FadeListener {
    fun onFaded()
}

/** Shows the view, fading it in over duration ms. */
fun fadeIn(duration: Int, view: View) {
    if (view.visibility == View.VISIBLE && view.alpha == 1f) return
    view.alpha = 0f
    view.visibility = View.VISIBLE
    view.animate().alpha(1f).setDuration(duration.toLong()).start()
}

/** Fades the view out over duration ms, then hides it and tells the listener. */
fun View.fadeOut(duration: Int, listener: FadeListener?) {
    if (visibility != View.VISIBLE) {
        listener?.onFaded()
        return
    }
    animate().alpha(0f).setDuration(duration.toLong()).withEndAction {
        visibility = View.GONE
        alpha = 1f
        listener?.onFaded()
    }.start()
}
