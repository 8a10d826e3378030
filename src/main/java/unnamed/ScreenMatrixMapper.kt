/*
 * Writes into values the matrix that maps a view's local coordinates to window coordinates,
 * reusing this instance's matrix and location array.
 */
package unnamed

import android.graphics.Matrix
import android.view.View
import android.view.ViewParent

class ScreenMatrixMapper{
    @JvmField
    val matrix = Matrix()
    @JvmField
    val location = IntArray(2)

    fun transform(view: View, values: FloatArray){
        val globalMatrix = matrix
        globalMatrix.reset()
        view.transformMatrixToGlobal(globalMatrix)
        // Walk up to the topmost view of the hierarchy.
        var root: View = view
        var parent: ViewParent? = root.parent
        while (parent is View) {
            root = parent
            parent = root.parent
        }
        root.getLocationOnScreen(location)
        val screenX = location[0]
        val screenY = location[1]
        root.getLocationInWindow(location)
        // Adding window position minus screen position converts screen coordinates to window
        // coordinates. For example, a root at y 80 on screen and y 0 in its window shifts y by
        // -80.
        globalMatrix.postTranslate((location[0] - screenX).toFloat(), (location[1] - screenY).toFloat())
        MatrixValues.write(globalMatrix, values)
    }
}
