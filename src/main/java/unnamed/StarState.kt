package unnamed

import android.animation.ObjectAnimator
import android.widget.ImageView

/** The rate dialog's stars: the chosen rating (0 until one is tapped) and their swing animations. */
class StarState(
    @JvmField var rating: Int,
    @JvmField val animators: List<ObjectAnimator>,
    @JvmField val stars: Array<ImageView>,
)
