package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** When a tool's lock animation ends, the lock returns to its first frame for the next tap. */
class LockAnimationListener(
    @JvmField val adapter: ToolAdapter,
    @JvmField val holder: ToolAdapter.ToolViewHolder,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        holder.lockView.progress = 0f
    }
}
