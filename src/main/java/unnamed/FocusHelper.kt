/*
 * Converts between Compose focus directions and View focus constants and routes focus requests
 * into Android views. relativeBounds gives a view's focused rectangle in another view's
 * coordinates. Both helpers reuse the same two buffers on every call instead of allocating.
 */
package unnamed

import android.graphics.Rect
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.geometry.Rect as ComposeRect

object FocusHelper {
    private val locationBuffer = IntArray(size = 2)
    private val focusedRectBuffer = Rect()

    fun View.relativeBounds(other: View): ComposeRect {
        // Destructuring copies both ints out at once, so refilling locationBuffer on the next line
        // does not disturb them.
        var (layoutBoundLeft, layoutBoundTop) = locationBuffer.also(this::getLocationInWindow)
        val (parentLeft, parentTop) = locationBuffer.also(other::getLocationInWindow)

        layoutBoundLeft -= parentLeft
        layoutBoundTop -= parentTop

        var relativeBoundsLeft = layoutBoundLeft.toFloat()
        var relativeBoundsTop = layoutBoundTop.toFloat()
        // getFocusedRect is in this view's own coordinates, so it is offset by the window-position
        // difference. Example: view at (100,200), other at (40,50), focused rect (5,5,25,15) gives
        // left 65, top 155, right 85, bottom 165.
        getFocusedRect(focusedRectBuffer)
        relativeBoundsLeft += focusedRectBuffer.left
        relativeBoundsTop += focusedRectBuffer.top
        return ComposeRect(
            left = relativeBoundsLeft,
            top = relativeBoundsTop,
            right = relativeBoundsLeft + focusedRectBuffer.width(),
            bottom = relativeBoundsTop + focusedRectBuffer.height(),
        )
    }

    /**
     * The cases are tried in order. A null direction makes a plain request. A non-group gets a
     * directional request. A group that is already focused succeeds. A focusable group with no
     * focus inside takes focus itself. A Compose view handles its own search. Otherwise
     * FocusFinder picks a descendant.
     */
    fun requestFocusInView(view: View, direction: Int?, previouslyFocusedRect: Rect?): Boolean {
        if (direction == null) {
            return view.requestFocus()
        }
        if (view !is ViewGroup) {
            return view.requestFocus(direction, previouslyFocusedRect)
        }
        if (view.isFocused) {
            return true
        }
        if (view.isFocusable && !view.hasFocus()) {
            return view.requestFocus(direction, previouslyFocusedRect)
        }
        if (view is AndroidComposeView) {
            return view.requestFocus(direction, previouslyFocusedRect)
        }
        if (previouslyFocusedRect != null) {
            val next = FocusFinder.getInstance()
                .findNextFocusFromRect(view, previouslyFocusedRect, direction)
            // The group itself is asked only when FocusFinder finds nothing. If the found view
            // refuses focus, false is returned without that fallback.
            return next?.requestFocus(direction, previouslyFocusedRect)
                ?: view.requestFocus(direction, previouslyFocusedRect)
        }
        // Searches from the currently focused descendant, or from the group's start when nothing
        // inside has focus.
        val focused = if (view.hasFocus()) view.findFocus() else null
        val next =
            FocusFinder.getInstance().findNextFocus(view, focused, direction)
        return next?.requestFocus(direction)
            ?: view.requestFocus(direction)
    }

    /**
     * Unknown values map to null, which requestFocusInView treats as a request with no direction.
     */
    fun Int.toAndroidFocusDirection(): Int? = when (this) {
        FocusDirection.Companion.Next.value -> View.FOCUS_FORWARD
        FocusDirection.Companion.Previous.value -> View.FOCUS_BACKWARD
        FocusDirection.Companion.Left.value -> View.FOCUS_LEFT
        FocusDirection.Companion.Right.value -> View.FOCUS_RIGHT
        FocusDirection.Companion.Up.value -> View.FOCUS_UP
        FocusDirection.Companion.Down.value -> View.FOCUS_DOWN
        else -> null
    }

    /**
     * Inverse of toAndroidFocusDirection; any other View constant gives null.
     */
    fun Int.toJetpackFocusDirection(): FocusDirection? = when (this) {
        View.FOCUS_FORWARD -> FocusDirection.Companion.Next
        View.FOCUS_BACKWARD -> FocusDirection.Companion.Previous
        View.FOCUS_LEFT -> FocusDirection.Companion.Left
        View.FOCUS_RIGHT -> FocusDirection.Companion.Right
        View.FOCUS_UP -> FocusDirection.Companion.Up
        View.FOCUS_DOWN -> FocusDirection.Companion.Down
        else -> null
    }
}
