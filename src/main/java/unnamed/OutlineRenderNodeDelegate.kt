/*
 * Keeps a render node in step with its view. Outlines go to the parent state and then to the node.
 * syncProperties copies the view's alpha, camera distance, elevation, rotations, pivot, bounds,
 * scale and translations onto the node, and reports whether anything changed.
 */
package unnamed

import android.graphics.Outline
import android.view.View

class OutlineRenderNodeDelegate(view: View, dy: ShadowEnvironment?, d: ShadowHost?
) : ShadowState(view, dy, d) {
    val renderNodeHolder: RenderNodeHolder = RenderNodeHolder()

    override fun setOutline(outline: Outline) {
        super.setOutline(outline)
        renderNodeHolder.node.setOutline(outline)
    }

    /**
     * Boolean or does not short-circuit, so every pivot, position, scale and translation setter
     * runs even after one returns true; the result is true if the compat sync or any of those
     * setters returned true. Results of the alpha, rotation and depth setters are not counted.
     */
    fun syncProperties(): Boolean {
        val left1 = view.left
        val top1 = view.top
        val right1 = view.right
        val bottom1 = view.bottom
        val alpha1 = view.alpha
        val f = renderNodeHolder
        val node = f.node
        node.setAlpha(alpha1)
        node.setCameraDistance(view.cameraDistance)
        node.setElevation(view.elevation)
        node.setRotationX(view.rotationX)
        node.setRotationY(view.rotationY)
        node.setRotationZ(view.rotation)
        node.setTranslationZ(view.translationZ)
        val synced = RenderNodeCompat.INSTANCE.sync(f, view)
        val pivotChanged = node.setPivotX(view.pivotX) or node.setPivotY(view.pivotY)
        val boundsChanged = node.setPosition(
            left1,
            top1,
            right1,
            bottom1
        ) or pivotChanged or node.setScaleX(view.scaleX) or node.setScaleY(view.scaleY) or node.setTranslationX(view.translationX)
        val anyChanged = node.setTranslationY(view.translationY) or boundsChanged
        return synced || anyChanged
    }

}
