/*
 * A compound toggle button that inflates a layout holding a label and an icon into itself, fills
 * both from XML attributes, and switches between two background drawables and two text colours.
 * The private active flag is the only state; setActive is the one place that changes it, so the
 * look and the flag stay in step. Intercepting every touch makes the whole row a single click
 * target.
 */
package com.alreno.aruler.ar.component

import Z0.ColorCompat
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alreno.aruler.R
import r6.DrawableLoader

class AccuracyFeedbackVariantButton @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyle, defStyleRes) {

    val label: TextView

    init {
        LayoutInflater.from(ctx).inflate(2131558431, this, true)
        label = findViewById(R.id.label)
        val icon: ImageView = findViewById(R.id.icon)

        if (attrs != null) {
            val types: TypedArray = ctx.obtainStyledAttributes(attrs, R.styleable.AccuracyFeedbackVariantButton)
            label.text = types.getString(1)
            val resourceId = types.getResourceId(
                0,
                -1
            )
            // -1 is the default passed just above and means the attribute was not set, so the icon
            // keeps whatever the layout gave it.
            if (resourceId != -1) {
                icon.setImageDrawable(DrawableLoader.getDrawable(ctx, resourceId))
            }
            // recycle hands the TypedArray back to the system, so it must come after both reads.
            types.recycle()

            // Each click passes the opposite of the current flag to setActive, so the colours flip
            // together with it.
            this.setOnClickListener {
                setActive(!active)
            }
        }
    }

    private var active = false
    fun setActive(value: Boolean) {
        val disabled = if (value) 2131230859
        else 2131230860
        background = DrawableLoader.getDrawable(context, disabled)

        val textColor = if (value) 2131099682
        else 2131099683
        label.setTextColor(ColorCompat.ColorResolver.getColor(context, textColor))
        active = value
    }

    // Touches never reach the children; the whole button handles them
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}
