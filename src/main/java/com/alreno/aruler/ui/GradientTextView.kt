/*
 * A text view whose paint shader is cleared on every size change, so its text is drawn in the
 * plain text color; setSolidColor only sets that color.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Any shader left on the paint, such as a gradient, is dropped whenever the view is
        // resized.
        paint.shader = null
    }

    fun setSolidColor(@ColorInt colorInt: Int) {
        setTextColor(colorInt)
    }
}
