/*
 * Keeps the splash screen's progress bar in step with a running animation, and skips any frame in
 * which the bar is absent from the layout.
 */
package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import android.widget.ProgressBar
import com.alreno.aruler.R

/** Moves the splash's progress bar with the animation. */
class ProgressUpdateListener(private val activity: Activity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val bar = activity.findViewById<ProgressBar>(R.id.progress) ?: return
        // A fraction of 0.5 on a bar whose max is 100 gives 50; toInt drops any remainder.
        bar.progress = (animation.animatedFraction * bar.max).toInt()
    }
}
