/*
 * A feedback panel that waits just past the right edge of the screen and slides in over 500 ms
 * until its right edge meets the screen edge. Tapping either icon calls show, which does nothing
 * while the panel is visible or once showTemporaryMessage has run. The close button calls hide,
 * and so does a callback posted three seconds after the temporary message appears; hide slides the
 * panel back out. The hidden flag guards both directions and starts true, matching the off-screen
 * position set after the first layout.
 */
package com.alreno.aruler.ar.component

import I4.AccuracyFeedbackBinding
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import g4.FeedbackView

class AccuracyFeedbackViewBinary @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, attrs, defStyle, defStyleRes), FeedbackView {

    private val binding: AccuracyFeedbackBinding

    init {
        // The layout is inflated unattached and then added by hand, so the binding wraps exactly
        // that child view.
        val view = LayoutInflater.from(ctx).inflate(2131558429, this, false)
        addView(view)
        binding = AccuracyFeedbackBinding.bind(view)
        binding.leftIcon.setOnClickListener {
            show()
        }
        binding.rightIcon.setOnClickListener {
            show()
        }
        binding.closeButton.setOnClickListener {
            hide()
        }
    }

    private var messageShown = false
    fun showTemporaryMessage() {
        val message1 = context.getText(2131820585)
        binding.messageView.text = message1
        binding.leftIcon.visibility = View.GONE
        binding.rightIcon.visibility = View.GONE
        messageShown = true
        // The delayed hide runs on the main thread, where view changes must happen; if the panel
        // is already hidden it returns at once.
        Handler(Looper.getMainLooper()).postDelayed({ hide(); }, 3_000L)
    }

    override var feedback: String? = null

    /**
     * Read once at construction, this is both the off-screen x and the reference for the slide-in
     * target.
     */
    val screenWidthPx: Float = ctx.resources.displayMetrics.widthPixels.toFloat()
    var hidden = true

    override fun isHidden(): Boolean = hidden

    override fun hide() {
        if (hidden) return

        hidden = true
        val targetX = screenWidthPx.toFloat()
        this.animate().setDuration(500).x(targetX)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        this.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first makes this run only after the first layout, so the panel
                // starts off-screen whatever position the XML gave it.
                this@AccuracyFeedbackViewBinary.viewTreeObserver.removeOnGlobalLayoutListener(this)
                this@AccuracyFeedbackViewBinary.x = screenWidthPx.toFloat()
            }
        })
    }

    override fun setCloseable(value: Boolean) {
        binding.closeButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun show() {
        if (!hidden || messageShown) return
        hidden = false
        val message2 = context.getText(2131820587)
        binding.messageView.text = message2
        binding.leftIcon.visibility = View.VISIBLE
        binding.rightIcon.visibility = View.VISIBLE
        // For example, with a 1080 px wide screen and a 300 px wide panel the target is x = 780,
        // while hide moves it to x = 1080.
        val targetX = screenWidthPx.toFloat() - width
        this.animate().setDuration(500).x(targetX)
    }
}
