/*
 * Fills a bar whose top edge has a circular notch cut down into it at the horizontal centre, with
 * small rounded shoulders where the notch meets the edge. onSizeChanged rebuilds the single shared
 * path from the new size and installs an outline provider that reads it. draw fills that path with
 * a paint created on first use. On Android R and newer the outline follows the path, so clipping
 * and shadow match the shape; below R getOutline leaves the outline unset.
 */
package com.alreno.aruler.ui.blur

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import com.alreno.aruler.R

import kotlin.math.cos
import kotlin.math.sin

class MenuBottomBar : View {

    private val path = Path()
    /**
     * Lazy because createPaint reads a colour from context, so it is built on the first draw.
     */
    private val paintLazy = lazy { createPaint() }
    private val paint by paintLazy

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    final override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
        super.draw(canvas)
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val height = h.toFloat()
        // The notch depth is two thirds of the height. For example, h = 90 gives lineRadius 60, a
        // shoulder radius of 60·sin10° ≈ 10.4, and notch ends at halfWidth ± 60·cos10° ≈ ±59.1.
        val lineRadius = 2f * height / 3f
        val width = w.toFloat()
        val halfWidth = width / 2f
        with(path) {
            reset()
            moveTo(0f, 0f)
            lineTo(0f, height)
            lineTo(width, height)
            lineTo(width, 0f)
            // "left" is the point right of centre and "right" is the point left of it, because the
            // outline is traced clockwise back across the top.
            val leftItemEndPointX = halfWidth + lineRadius * cos(Math.toRadians(10.0)).toFloat()
            val rightItemEndPointX = halfWidth - lineRadius * cos(Math.toRadians(10.0)).toFloat()
            // The top edge stops one shoulder radius before the notch, where the small shoulder
            // arc begins.
            lineTo(leftItemEndPointX + lineRadius * sin(Math.toRadians(10.0)).toFloat(), 0f)
            // A shoulder circle of radius lineRadius·sin10°, tangent to y = 0, turns 90°
            // counter-clockwise from its top point down to (leftItemEndPointX, lineRadius·sin10°).
            arcTo(leftItemEndPointX, 0f, leftItemEndPointX + 2f * lineRadius * sin(Math.toRadians(10.0)).toFloat(), 2f * lineRadius * sin(Math.toRadians(10.0)).toFloat(), 270f, -90f, false)
            val fullAngle = 180.0 - 2.0 * 10.0
            // The notch circle is centred on (halfWidth, 0). Starting at 10° lands on the
            // shoulder's end, and sweeping 160° passes the lowest point (halfWidth, lineRadius) to
            // reach the other shoulder.
            arcTo(halfWidth - lineRadius, -lineRadius, halfWidth + lineRadius, lineRadius, 10f, fullAngle.toFloat(), false)
            // This mirrors the first shoulder, from its side point back up to y = 0. close then
            // runs the top edge to the origin.
            arcTo(rightItemEndPointX - 2f * lineRadius * sin(Math.toRadians(10.0)).toFloat(), 0f, rightItemEndPointX, 2f * lineRadius * sin(Math.toRadians(10.0)).toFloat(), 0f, -90f, false)
            close()
        }
        val provider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Correctly clip the shadow to the path shape
                    outline.setPath(path)
                    outline.alpha = 1f
                }
            }
        }
        // Clipping to the outline makes the path, not the rectangle, the visible bounds where the
        // outline is set.
        clipToOutline = true
        outlineProvider = provider
    }

    companion object {

        private fun MenuBottomBar.createPaint(): Paint = Paint().apply {
            color = context.getColor(R.color.bgArchiveBottomBar)
            isAntiAlias = true
        }

    }
}
