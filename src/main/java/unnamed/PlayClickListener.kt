package unnamed

import android.view.View
import com.alreno.aruler.video_recording.PlaybackView

/** The share dialog's play button: the video plays and the button hides. */
class PlayClickListener(private val videoView: PlaybackView) : View.OnClickListener {
    override fun onClick(v: View) {
        v.visibility = View.GONE
        videoView.play()
    }
}
