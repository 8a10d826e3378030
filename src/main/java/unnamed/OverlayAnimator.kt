/*
 * Draws a ProjectedDrawable in a ViewGroup overlay for the controlled view, keeping the drawable's
 * bounds and its two render nodes in step with the view's size. Adding to the overlay gives the
 * view a transparent placeholder background when it has none. Removing takes that placeholder away
 * again but leaves any other background alone. Invalidation and display-list discard go to the
 * base class first.
 */
package unnamed

import android.view.ViewGroup
import android.view.ViewGroupOverlay

class OverlayAnimator(group: ViewGroup, callback: OverlayCallback) : OverlayController(group, callback) {

    @JvmField
    val overlayDrawable: ProjectedDrawable

    init {
        val settingsValue = OverlaySettings.value
        // source comes from OverlayController, and the drawable is built once for each animator.
        overlayDrawable = ProjectedDrawable(source)
    }

    override fun onInvalidate() {
        super.onInvalidate()
        // Invalidates the view itself in addition to what the base class does.
        view.invalidate()
    }

    override fun onAddToOverlay(overlay: ViewGroupOverlay) {
        overlay.add(overlayDrawable)
        val target = view
        // The view needs some background for the overlay to be drawn.
        if (target.background == null) {
            target.background = PlaceholderDrawables.transparent
        }
        // postInvalidate schedules the redraw instead of invalidating directly.
        target.postInvalidate()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onRemoveFromOverlay(overlay: ViewGroupOverlay) {
        overlay.remove(overlayDrawable)
        val target = view
        // The identity comparison clears only the placeholder that onAddToOverlay set.
        if (target.background === PlaceholderDrawables.transparent) {
            target.background = null
        }
    }

    override fun onDiscardDisplayLists() {
        super.onDiscardDisplayLists()
        overlayDrawable.projectedNode.discardDisplayList()
        overlayDrawable.projectorNode.discardDisplayList()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        // Bounds and both node positions share the origin 0,0, so a size of 300 by 200 makes all
        // three cover 0..300 by 0..200.
        overlayDrawable.setBounds(0, 0, width, height)
        overlayDrawable.projectedNode.setPosition(0, 0, width, height)
        overlayDrawable.projectorNode.setPosition(0, 0, width, height)
    }
}
