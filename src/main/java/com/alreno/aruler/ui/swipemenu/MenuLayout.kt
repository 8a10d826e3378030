/*
 * Draws only the area that is inside a rounded rectangle of the layout's size and outside a
 * same-sized rounded rectangle shifted by menuTranslationX. What stays visible is the strip
 * uncovered as that second region moves sideways. updatePaths rebuilds both paths and is called on
 * size change, corner-radius change and translation change. setCornerRadius also gives each child
 * a ripple masked to the same radius, and onSizeChanged pads ImageView children so their drawable
 * sits vertically centred.
 */
package com.alreno.aruler.ui.swipemenu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.view.children

import com.alreno.aruler.R

open class MenuLayout : RelativeLayout {

    val contentPath = Path()
    val menuPath = Path()

    private var cornerRadius = 0f

    private var menuTranslationX: Float = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun setImagePaddings(h: Int) = children.forEach { child ->
        if (child is ImageView) {
            // For example, h = 120 with a 48 px drawable gives 36 px of padding at the top and at
            // the bottom. An odd difference is truncated by integer division.
            val heightCenterDiff: Int = (h - child.drawable.intrinsicHeight) / 2
            with(child) {
                setPadding(paddingStart, heightCenterDiff, paddingEnd, heightCenterDiff)
            }
        }
    }

    fun updatePaths(w: Int, h: Int) {
        // Before the first layout the size is zero, so both paths keep their previous shape.
        if (w > 0 && h > 0) {
            menuPath.apply {
                reset()
                addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
            }
            contentPath.apply {
                reset()
                // This uses the view's current width and height rather than w and h, shifted only
                // horizontally.
                addRoundRect(menuTranslationX, 0f, (menuTranslationX + width), height.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
            }
        }
    }

    final override fun draw(c: Canvas) {
        // For example, width 300 with menuTranslationX −120 puts contentPath over −120..180, so
        // only the strip 180..300 inside menuPath is drawn.
        c.clipOutPath(contentPath)
        c.clipPath(menuPath)
        super.draw(c)
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updatePaths(w, h)
        setImagePaddings(h)
    }

    fun setCornerRadius(cornerRadiusValue: Float) {
        cornerRadius = cornerRadiusValue
        updatePaths(width, height)
        var index = 0
        while (index < childCount) {
            val child = getChildAt(index++) ?: throw IndexOutOfBoundsException()
            // Each child gets a new ripple whose mask has all eight corner radii equal to
            // cornerRadius, so the ripple rounds the same way as menuPath.
            child.background = RippleDrawable(
                /* color = */ ColorStateList.valueOf(context.getColor(R.color.ripple_standard_color)),
                /* content = */ null,
                /* mask = */ ShapeDrawable(RoundRectShape(FloatArray(8) { cornerRadius }, null, null))
            )
        }
        invalidate()
    }

    fun setMenuTranslationX(dx: Float) {
        menuTranslationX = dx
        updatePaths(width, height)
        invalidate()
    }

}
