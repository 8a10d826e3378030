/*
 * Wraps an anti-aliased, fill-style Android Paint set to the given colour.
 */
package unnamed

import android.graphics.Paint

internal class SolidPaint(color: Int) {
    @JvmField
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }
}
