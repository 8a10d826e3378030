/*
 * Draws an optional BlurController's bitmap stretched to fill this view, beneath the view's own
 * drawing, and keeps the controller in step with the view's lifecycle. Attaching, detaching and
 * visibility changes switch the controller's setBlurring flag. Size changes pass the measured size
 * of the controller's view to updateSize. With no controller set, every override behaves like a
 * plain View.
 */
package com.alreno.aruler.ui.blur

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import unnamed.BlurController

open class BlurView : View {

    var blurController: BlurController? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    final override fun draw(canvas: Canvas) {
        blurController?.run {
            val view = view
            // The bitmap may be smaller than the view. For example, a 270x480 bitmap in a
            // 1080x1920 view gives scaleX = scaleY = 4, so drawing at the origin under that scale
            // covers the whole view.
            bitmap?.let { bitmap ->
                val scaleY: Float = view.height.toFloat() / bitmap.height
                val scaleX: Float = view.width.toFloat() / bitmap.width
                // Saving and restoring keeps the scale from leaking into super.draw below.
                canvas.save()
                with(canvas) {
                    scale(scaleX, scaleY)
                    drawBitmap(bitmap, 0f, 0f, paint)
                }
                canvas.restore()
            }
        }
        // super.draw runs last, so the background and content paint over the bitmap.
        super.draw(canvas)
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        blurController?.setBlurring(true)
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        blurController?.setBlurring(false)
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        blurController?.run {
            val view = view
            updateSize(view.measuredWidth, view.measuredHeight)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        blurController?.setBlurring(visibility == VISIBLE)
    }

}
