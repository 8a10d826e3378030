package unnamed

import android.view.View
import com.alreno.aruler.ar.ARulerActivity
import com.alreno.aruler.ar.ARulerMainUIActivity
import com.alreno.aruler.ui.TakePhotoVideoView

/** A click on the capture button in photo mode takes a photo of the measurements. */
class CaptureClickListener(private val view: TakePhotoVideoView) : View.OnClickListener {
    override fun onClick(v: View) {
        if (view.captureMode != TakePhotoVideoView.CaptureMode.PHOTO) return
        val activity = view.context as? ARulerMainUIActivity ?: return
        activity.startCapture(ARulerActivity.CaptureState.CAPTURE_IMAGE)
    }
}
