package unnamed

import android.view.View

/** The rate dialog's views it works with after the lookup (kind 0: the rate dialog). */
class BindingHolder(@JvmField val kind: Int) {
    @JvmField var root: View? = null
    @JvmField var feedbackOk: View? = null
    @JvmField var rateButton: View? = null
    @JvmField var rateVideo: View? = null
    @JvmField var startVideo: View? = null
    @JvmField var title: View? = null
    @JvmField var videoContainer: View? = null
}
