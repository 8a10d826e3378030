/*
 * An image button that turns between a closed and an open state. The two companion update
 * functions serve as ValueAnimator update callbacks. Over the animation they rotate the icon and
 * blend the tint of the background layer animatedBg between the close and open colors. They
 * replace the click listener at the start, and at the end they swap the background drawable,
 * restore clickListener and set isOpen. Clicks reach a MenuClickWrapper built around the
 * MenuClickListener given to setOnMenuClickListener.
 */
package com.alreno.aruler.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alreno.aruler.R
import unnamed.ColorSupplier
import unnamed.MenuClickWrapper
import unnamed.NoopClickListener

class FabImageView : AppCompatImageView {

    /**
     * ColorSupplier resolves each color lazily on first use, with index 0 for the open color and 1
     * for the close color.
     */
    val openColorLazy = lazy(ColorSupplier(this, 0))
    val closeColorLazy = lazy(ColorSupplier(this, 1))
    val colorEvaluator = ArgbEvaluator()
    var isOpen = false
    private val closeColor: Int
        get() = closeColorLazy.value
    private val openColor: Int
        get() = openColorLazy.value
    var clickListener: MenuClickWrapper? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setOnClickListener(listener: OnClickListener?) {
        // The argument is ignored and whatever clickListener holds is installed instead, so
        // outside callers cannot replace the wrapper.
        super.setOnClickListener(this.clickListener)
    }


    fun setOnMenuClickListener(listener: MenuClickListener) {
        this.clickListener = MenuClickWrapper(listener, this)
        super.setOnClickListener(this.clickListener)
    }

    /**
     * Lets the companion functions reach View.setOnClickListener past the override above.
     */
    private fun setOnClickListenerSuper(listener: OnClickListener?) = super.setOnClickListener(listener)

    companion object {

        fun onCloseAnimationUpdate(menu: FabImageView, animator: ValueAnimator) {
            val floatValue = animator.animatedValue as Float
            if (floatValue == 0f) {
                menu.setOnClickListenerSuper(NoopClickListener())
            }

            // At the end, the new background is set before the tint below runs, so the newly
            // loaded drawable gets the final color in the same call.
            if (floatValue == 1f) {
                menu.setBackgroundResource(R.drawable.fab_circle_closed)
                menu.setOnClickListener(menu.clickListener)
                menu.isOpen = false
            }

            // The rotation runs from 135 degrees back to 0; at 0.25 it is 0.75 * 135 = 101.25.
            menu.rotation = (1f - floatValue) * 135f
            val curColor =
                menu.colorEvaluator.evaluate(floatValue, menu.openColor, menu.closeColor) as Int
            // A background that is not a RippleDrawable, or that lacks the animatedBg layer, is
            // left untinted.
            val background = menu.background as? RippleDrawable?
            background?.findDrawableByLayerId(R.id.animatedBg)?.setTint(curColor)
        }

        @JvmStatic
        fun onOpenAnimationUpdate(menu: FabImageView, animator: ValueAnimator) {
            val floatValue = animator.animatedValue as Float
            if (floatValue == 0f) {
                menu.setOnClickListenerSuper(NoopClickListener())
            }

            if (floatValue == 1f) {
                menu.setBackgroundResource(R.drawable.fab_circle_opened)
                menu.setOnClickListener(menu.clickListener)
                menu.isOpen = true
            }

            // The rotation runs from 0 to 135 degrees; halfway gives 67.5.
            menu.rotation = 135 * floatValue
            val curColor =
                menu.colorEvaluator.evaluate(floatValue, menu.closeColor, menu.openColor) as Int
            val background = menu.background as? RippleDrawable?
            background?.findDrawableByLayerId(R.id.animatedBg)?.setTint(curColor)
        }
    }


    interface MenuClickListener {
        fun onMenuClick(opened: Boolean)
    }
}
