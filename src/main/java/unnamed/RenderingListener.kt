package unnamed

import android.view.View
import com.alreno.aruler.ui.VideoView

/** Once the rate video shows its first frame, the still start video in front of it is hidden. */
class RenderingListener(private val binding: BindingHolder) : VideoView.RenderingListener {
    override fun onFirstFrameRendered() {
        (binding.startVideo as? View)?.visibility = View.GONE
    }
}
