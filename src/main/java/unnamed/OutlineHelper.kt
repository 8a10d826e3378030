package unnamed

import android.graphics.Outline
import android.graphics.Rect

/**
 * Thin wrappers over Outline. One reads the corner radius; the other copies the outline bounds
 * into rect and returns false when no rectangle bounds are set.
 */
object OutlineHelper {
    fun getOutlineRadius(outline: Outline): Float {
        return outline.radius
    }

    fun getOutlineRect(outline: Outline, rect: Rect): Boolean {
        return outline.getRect(rect)
    }
}
