/*
 * A three-choice feedback panel that fades in at its laid-out position, then fades out and moves
 * past the left edge. Each choice button stores a rating string in feedback, turns off the linked
 * variantButton if one is set, and calls show; the close icon calls hide. After the first layout,
 * the listener saves the laid-out x as originalX and parks the view at minus its width, so show
 * can bring it back. showTemporaryMessage swaps in a message, blocks any later show and hides the
 * panel after three seconds.
 */
package com.alreno.aruler.ar.component

import I4.AccuracyFeedbackTernaryBinding
import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import g4.FeedbackView

class AccuracyFeedbackViewTernary @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(ctx, attrs, defStyle, defStyleRes), FeedbackView {

    private val binding: AccuracyFeedbackTernaryBinding
    override var feedback: String? = null

    init {
        val view = LayoutInflater.from(ctx).inflate(2131558430, this, false)
        addView(view)
        binding = AccuracyFeedbackTernaryBinding.bind(view)

        // The three buttons differ only in the rating string they store: "-1", "1" or "0".
        binding.thirdButton.setOnClickListener {
            feedback = "-1"
            variantButton?.setActive(false)
            show()
        }
        binding.firstButton.setOnClickListener {
            feedback = "1"
            variantButton?.setActive(false)
            show()
        }
        binding.secondButton.setOnClickListener {
            feedback = "0"
            variantButton?.setActive(false)
            show()
        }

        binding.closeIcon.setOnClickListener {
            hide()
        }
    }

    override fun isHidden(): Boolean = hidden

    private var messageShown = false
    fun showTemporaryMessage() {
        val message1 = context.getText(2131820585)
        binding.messageView.text = message1
        messageShown = true
        Handler(Looper.getMainLooper()).postDelayed({ hide(); }, 3_000L)
    }

    /**
     * When it is set, picking a rating also turns this button inactive.
     */
    var variantButton: AccuracyFeedbackVariantButton? = null
    var originalX = 0f
    var hidden = true
    override fun hide() {
        if (hidden) return
        hidden = true
        // The alpha fade runs first; the listener moves the view off-screen only when the fade
        // finishes.
        animate()
            .setDuration(500)
            .alpha(0f)
            .setListener(object : Animator.AnimatorListener {
                private var canceled = false

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // ViewPropertyAnimator keeps its listener for later animations, so it is
                    // cleared here to stop the fade-in in show from triggering this code.
                    this@AccuracyFeedbackViewTernary.animate()
                        .setListener(null)
                    // If the fade was cancelled, the view stays where it is instead of jumping
                    // off-screen.
                    if (canceled) return

                    hidden = true
                    // For a 400 px wide view, x = -400 puts its right edge at 0, so it sits fully
                    // past the left edge.
                    this@AccuracyFeedbackViewTernary.x = -this@AccuracyFeedbackViewTernary.width.toFloat()
                }

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@AccuracyFeedbackViewTernary.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Saved before the view is moved, so show has the real laid-out position to return
                // to.
                originalX = this@AccuracyFeedbackViewTernary.x
                hidden = true
                this@AccuracyFeedbackViewTernary.x = -this@AccuracyFeedbackViewTernary.width.toFloat()
            }
        })
    }

    override fun setCloseable(value: Boolean) {
        binding.closeIcon.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun show() {
        if (!hidden || messageShown) return
        hidden = false
        val message2 = context.getText(2131820588)
        binding.messageView.text = message2
        // Starting fully transparent at the saved position means the fade-in always begins from
        // nothing, even if an earlier fade-out was cut short.
        alpha = 0f
        x = originalX
        animate()
            .setDuration(500L)
            .alpha(1f)

    }
}
