package unnamed

import android.view.MotionEvent
import android.view.View
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler

/** Pinch and drag on the shared plan go to its zoom handler. */
class PlanTouchListener(
    private val zoomHandler: ImageMatrixTouchHandler,
    private val arCoreInitializer: ArCoreInitializer,
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = zoomHandler.onTouch(v, event)
}
