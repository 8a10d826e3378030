/*
 * Places the hint once, after layout, centered horizontally above its anchor and raised by the
 * offset, then fades it in.
 */
package com.alreno.aruler.ui

import android.view.View
import android.view.ViewTreeObserver
import unnamed.DensityUtils
import unnamed.ViewAnimationHelper

class ArHintPositioner(
    private val hintView: View,
    private val anchor: View,
    private val offset: Int,
    private val hint: ArHint
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The listener is removed first, so the placement runs only on the first layout pass.
        hintView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        (hintView.parent as View).getLocationOnScreen(parentLocation)
        // Screen coordinates become coordinates inside the hint's parent, which is what x and y
        // are measured in.
        location[0] -= parentLocation[0]
        location[1] -= parentLocation[1]

        // Example: an anchor at x 100 with width 80 and a hint of width 120 gives 100 + 40 - 60 =
        // 80.
        hintView.x = location[0] + anchor.width * 0.5f - hintView.width * 0.5f
        // The hint's bottom edge sits offset above the anchor's top. An anchor top of 500, a hint
        // height of 60 and a converted offset of 16 give 424.
        hintView.y = (location[1] - hintView.height - DensityUtils.dpToPx(offset)).toFloat()

        ViewAnimationHelper.fadeIn(hint.animDuration, hintView)
    }

}
