package unnamed

import android.graphics.Rect
import android.view.View

/**
 * Listener that receives a view together with a rect.
 */
interface ViewRectListener {

    /**
     * Notifies the listener of a child view's rect.
     */
    fun onChildRect(child: View, rect: Rect)
}
