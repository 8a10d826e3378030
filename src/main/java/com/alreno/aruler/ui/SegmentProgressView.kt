/*
 * Draws a row of equal horizontal bars, one per step. Bars before progress are drawn at full
 * opacity and the rest dimmed, and the bar at progress is partly filled by progressFraction.
 * updateLayout derives the bar width, vertical center and stroke width from the view size. It runs
 * on every layout and whenever the total changes.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class SegmentProgressView : View {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = dpToPx(3)
        strokeCap = Paint.Cap.ROUND
    }

    var totalSegments = 1
    var progress = 0
    var progressFraction = 0f

    /**
     * Gap between bars; the same value serves as the left and right padding.
     */
    val segmentSpacing = dpToPx(10)
    var segmentWidth = 0f
    val segmentPadding = segmentSpacing
    var centerY = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setTotalNumber(total: Int) {
        if (totalSegments != total) {
            totalSegments = total
            updateLayout()
            invalidate()
        }
    }


    fun updateLayout() {
        val h = height.toFloat()
        centerY = h / 2f

        // Example with width 300 px, density 2 and 6 bars: spacing and padding are 20 px, so (300
        // - 5 * 20 - 20 - 20) / 6 ≈ 26.7 px per bar.
        segmentWidth = (width - (totalSegments - 1) * segmentSpacing - segmentPadding - segmentPadding) / totalSegments
        // The stroke is as thick as the view is tall, replacing the 3 dp set at creation. With
        // round caps, each line also reaches half that width past both ends.
        paint.strokeWidth = h
    }

    fun drawSegment(canvas: Canvas, index: Int, fraction: Float, paint: Paint) {
        val startX = segmentPadding + index * (segmentWidth + segmentSpacing)
        canvas.drawLine(startX, centerY, startX + segmentWidth * fraction, centerY, paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Dim bars use 60 of 255 alpha, scaled by the view's own alpha.
        val alphaForUnOpened = (60f * alpha).toInt()
        paint.alpha = alphaForUnOpened

        for (i in progress until totalSegments) {
            drawSegment(canvas, i, 1f, paint)
        }

        paint.alpha = (255f * alpha).toInt()

        for (i in 0 until progress) {
            drawSegment(canvas, i, 1f, paint)
        }

        // This bar is drawn over the dim bar already at this index. For example, progress 2 and
        // fraction 0.5 fill half of the third bar brightly.
        if (progress < totalSegments) {
            drawSegment(canvas, progress, progressFraction, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateLayout()
    }

    companion object {
        /**
         * Uses the system display density, not the density of this view's context.
         */
        fun dpToPx(dp: Int): Float =
            (dp * Resources.getSystem().displayMetrics.density)
    }
}
