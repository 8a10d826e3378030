/*
 * Clips the drawn image to a rounded rectangle with 22 dp corners. onSizeChanged rebuilds the path
 * for the new bounds, and onDraw applies it as a clip before the image is drawn.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

class RoundedCornerImageView : AppCompatImageView {

    val path = Path()

    /**
     * Converted once at construction with the view's display density, for example 44 px at density
     * 2.
     */
    val CORNER_RADIUS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, context.resources.displayMetrics)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        // The clip covers only onDraw content; the background is drawn before onDraw and keeps
        // square corners.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        path.reset()
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        path.addRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW)
    }
}
