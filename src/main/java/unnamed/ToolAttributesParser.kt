/*
 * Reads ruler styling attributes from an XML attribute set into a RulerStyle. Each optional
 * attribute becomes null when absent, so callers can tell an unset attribute from an explicit
 * false or black. The style resource id falls back to -1.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

object ToolAttributesParser {
    @JvmStatic
    fun parse(context: Context, attrs: AttributeSet): RulerStyle {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.rulerStyle)
        val style = typedArray.getResourceId(0, -1)
        val toolType = if (typedArray.hasValue(4)) {
            // The stored integer is used as an index into ToolTypeRegistry.all.
            ToolTypeRegistry.all.get(typedArray.getInt(4, 0))
        } else {
            null
        }
        val isDotAnchorVisible = if (typedArray.hasValue(1)) {
            typedArray.getBoolean(1, false)
        } else {
            null
        }
        val color = if (typedArray.hasValue(3)) {
            typedArray.getColor(3, Color.BLACK)
        } else {
            null
        }
        val isRingAnchorVisible = if (typedArray.hasValue(2)) {
            typedArray.getBoolean(2, false)
        } else {
            null
        }
        val rulerStyle = RulerStyle(
            anchorStyle = style,
            toolType = toolType,
            isDotAnchorVisible = isDotAnchorVisible,
            dotAnchorColor = color,
            isRingAnchorVisible = isRingAnchorVisible
        )
        // Recycled only after every read, because the TypedArray must not be used once recycled.
        typedArray.recycle()
        return rulerStyle
    }
}
