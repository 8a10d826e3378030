package unnamed

import android.view.View

/** The views of layout activity_loading. */
class LoadingBinding {
    var next: View? = null
    var progress: View? = null
    var video: View? = null
}
