/*
 * Draws path shapes for views on a ViewGroup's overlay. attachOverlay and detachOverlay add or
 * remove the single OverlayDrawable, and refreshOverlay updates the entries in b through g(). The
 * drawable's draw walks the same entries and, for each visible view with a non-empty path, moves a
 * copy of that path by the view's render node matrix and its position before passing it to
 * ClipPaths.clipOutDrawOp.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RenderNode
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroupOverlay

open class OverlayLayer(group: ViewGroup) : l62<OutlineRenderNodeDelegate>(group) {
    /**
     * One drawable per layer; attachOverlay and detachOverlay must receive the same overlay so the
     * instance added is the one removed.
     */
    val overlayDrawable = OverlayDrawable()

    override fun attachOverlay(overlay: ViewGroupOverlay) {
        overlay.add(overlayDrawable)
    }

    override fun detachOverlay(overlay: ViewGroupOverlay) {
        overlay.remove(overlayDrawable)
    }

    override fun refreshOverlay() {
        // Every entry is updated; the container is invalidated if any of them changed.
        var changed = false
        for (entry in b) {
            if (entry.g()) {
                changed = true
            }
        }
        if (changed) {
            a.invalidate()
        }
    }

    inner class OverlayDrawable : bj0(1) {
        override fun draw(canvas: Canvas) {
            for (entry in b) {
                val holder = entry.holder
                val path = entry.path
                val view: View = entry.view
                val renderNode: RenderNode = holder.renderNode
                // 0 is View.VISIBLE, so invisible and gone views draw nothing.
                if (view.getVisibility() != 0) {
                    continue
                }
                if (path.isEmpty) {
                    continue
                }
                // g() is called here for its effect alone; its result is ignored, unlike in
                // refreshOverlay.
                entry.g()
                // A shared scratch path is overwritten for each entry, so the entry's own path is
                // never transformed.
                val scratch: Path = ClipPaths.scratchPath
                scratch.set(path)
                // The matrix is fetched and applied only when the render node has a non-identity
                // transform.
                if (!renderNode.hasIdentityMatrix()) {
                    val matrix = e38.scratchMatrix
                    renderNode.getMatrix(matrix)
                    scratch.transform(matrix)
                }
                // Left and top move the path from the view's coordinates into the group's
                // coordinates, where the overlay draws.
                scratch.offset(view.getLeft().toFloat(), view.getTop().toFloat())
                ClipPaths.clipOutDrawOp.invoke(canvas, scratch, holder)
            }
        }
    }
}
