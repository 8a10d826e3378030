/*
 * A mutable process-wide screen size Point, which stays null until some caller assigns it.
 */
package unnamed

import android.graphics.Point

object ScreenSizeHolder {
    @JvmField
    var screenSize: Point? = null
}
