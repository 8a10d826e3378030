package unnamed

import android.graphics.PointF
import android.view.View
import com.ortiz.touchview.OnTouchCoordinatesListener

/** Touches on the shared photo: the zoomed image's coordinates of the last touch are kept. */
class PhotoTouchCoordinatesListener : OnTouchCoordinatesListener {
    var lastPoint: PointF? = null

    override fun onTouchCoordinate(view: View, point: PointF) {
        lastPoint = point
    }
}
