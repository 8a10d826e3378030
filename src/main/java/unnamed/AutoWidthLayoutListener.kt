/*
 * After each layout, narrows a TextView to the width of its widest wrapped line plus compound
 * padding, so it is no wider than its text.
 */
package unnamed

import android.view.View
import android.widget.TextView

/**
 * Maximum size is given by the container. Here we want the opposite - the minimum size according to the breaking lines.
 */
internal class AutoWidthLayoutListener: View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val textView = v as TextView
        // With no layout yet there is nothing to measure.
        val layout = textView.layout ?: return

        val lines = (0 until layout.lineCount).iterator()
        if (!lines.hasNext()) {
            // A layout with zero lines throws NoSuchElementException.
            throw NoSuchElementException()
        }

        var nav = layout.getLineWidth(lines.nextInt())
        while (lines.hasNext()) {
            val cts = layout.getLineWidth(lines.nextInt())
            nav = Math.max(nav, cts)
        }

        // Rounds the fractional line width up, e.g. 120.3 becomes 121.
        val amin: Int = Math.ceil(nav.toDouble()).toFloat().toInt()
        val totalPaddingX: Int = amin + textView.compoundPaddingStart + textView.compoundPaddingEnd

        // This only ever shrinks the view. Once the new width applies, the sum no longer falls
        // below the width, so later relayouts stop changing it.
        if (totalPaddingX < textView.width) {
            val params = v.layoutParams
            if (params != null) {
                params.width = totalPaddingX
                v.layoutParams = params
            } else {
                ErrorUtils.throwNullPointer("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            }
        }
    }
}
