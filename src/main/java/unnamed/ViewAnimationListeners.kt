package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.Animation

/** Told when a fade-out has ended. */
fun interface FadeOutCallback {
    fun onFadedOut()
}

/** Told when a circular hide has ended. */
fun interface RevealCallback {
    fun onRevealEnd()
}

/** A fade-in leaves the view as it is once it ends. */
class FadeInListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationEnd(animation: Animation) = Unit
    override fun onAnimationRepeat(animation: Animation) = Unit
}

/** A faded-out view becomes invisible, then the callback is told. */
class FadeOutListener(private val view: View, private val callback: FadeOutCallback?) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) = Unit
    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.INVISIBLE
        callback?.onFadedOut()
    }
    override fun onAnimationRepeat(animation: Animation) = Unit
}

/** A circle shrunk to nothing hides the view, then runs the runnable and tells the callback. */
class CircularRevealListener(
    private val runnable: Runnable?, private val view: View, private val centerX: Int, private val centerY: Int,
    private val radius: Double, private val duration: Long, private val callback: RevealCallback?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
        runnable?.run()
        callback?.onRevealEnd()
    }
}
