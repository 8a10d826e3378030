/*
 * Runs an endless rotation of plane-detection advice. showAdvice picks a string from adviceTextIds
 * and shows it, then scheduleAdvice starts a 5-second ValueAnimator whose end calls showAdvice
 * with the next index, so each call arms the next one. A swipe display fades the whole advice area
 * in. A timed display fades the text out in 50 ms and hands the new text to TextSwapAction. Only
 * one timer animator is kept in animator, and starting a new one discards the old. init inflates
 * and wires the view tree, so every lateinit view is set before any other member runs.
 */
package com.alreno.aruler.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alreno.aruler.R
import unnamed.AdviceAreaListener
import unnamed.AdviceCloseListener
import unnamed.AdviceHelpListener
import unnamed.AlphaEndAction
import unnamed.EndAction
import unnamed.FadeEndAction
import unnamed.TextSwapAction
import unnamed.ViewAnimationListener

class AdviceLayout : ConstraintLayout {
    @JvmField var adviceVisible: Boolean = false
    lateinit var adviceSingle: TextView
    lateinit var adviceMultiple: TextView
    lateinit var adviceFake: TextView
    lateinit var adviceArea: View
    lateinit var adviceClose: View
    @JvmField var animator: ValueAnimator? = null
    lateinit var progressView: SegmentProgressView
    /**
     * Index into adviceTextIds of the advice on screen, always reduced modulo the array size by
     * showAdvice.
     */
    @JvmField var currentIndex = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.plane_detection_advice_layout, this, true)
        adviceArea = findViewById(R.id.adviceArea)
        adviceSingle = findViewById(R.id.adviceSingle)
        adviceMultiple = findViewById(R.id.adviceMultiple)
        adviceFake = findViewById(R.id.adviceFake)
        adviceClose = findViewById(R.id.adviceClose)
        adviceClose.setOnClickListener(AdviceCloseListener(this))
        findViewById<View>(R.id.adviceHelp).setOnClickListener(AdviceHelpListener(this))
        adviceArea.setOnClickListener(AdviceAreaListener(this))
        progressView = findViewById(R.id.progress)
        // One progress segment per advice string, which is six with the current array.
        progressView.setTotalNumber(adviceTextIds.size)
    }

    fun showAdvice(index: Int, isSwipe: Boolean) {
        // index keeps growing across calls and only this modulo wraps it: 5 gives 5, then the
        // scheduled 6 gives 0. A negative index would keep its sign under %, so callers pass zero
        // or more.
        currentIndex = index % adviceTextIds.size

        val textResId = adviceTextIds[currentIndex]

        if (isSwipe) {
            adviceMultiple.setText(textResId)
            adviceFake.setText(textResId)

            fadeIn(adviceArea, 400, null)
        } else {
            // The height is read from adviceFake, which the swipe path fills with the same text.
            // It is 0 before the view has been laid out.
            val adviceHeight: Int = adviceFake.height
            val newText: CharSequence = adviceMultiple.getResources().getText(textResId)

            val textSwapAction = TextSwapAction(this, newText, adviceMultiple, adviceHeight)

            // Fade out 50ms
            adviceMultiple.animate().alpha(0.0f).setDuration(50)
                .withEndAction(AlphaEndAction(0, adviceMultiple, textSwapAction))
        }

        // Every automatic advance passes isSwipe as false, so only a call from outside takes the
        // swipe path.
        scheduleAdvice(5000, index + 1, false)
    }

    fun scheduleAdvice(delayMs: Long, nextIndex: Int, isSwipe: Boolean) {
        // The listeners are stripped before cancel because cancel also ends the animator. That
        // would otherwise fire the old onAnimationEnd and show an extra advice.
        animator?.let { old ->
            old.removeAllListeners()
            old.cancel()
        }

        // DecelerateInterpolator only shapes the values handed to ViewAnimationListener; the time
        // until the end callback is still delayMs.
        val newAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(delayMs)
        newAnimator.interpolator = DecelerateInterpolator()
        newAnimator.addUpdateListener(ViewAnimationListener(0, this))
        newAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showAdvice(nextIndex, isSwipe)
            }
        })

        newAnimator.start()
        animator = newAnimator
    }

    companion object {

        @JvmField
        val adviceTextIds = arrayOf<Int>(
            R.string.advice_1,
            R.string.advice_2,
            R.string.advice_3,
            R.string.advice_4,
            R.string.advice_5,
            R.string.advice_6
        )

        fun fadeIn(view: View, duration: Long, endAction: EndAction?) {
            // Alpha is zeroed before the view is made visible, so the view does not appear at full
            // opacity before the fade starts.
            view.setAlpha(0f)
            view.setVisibility(View.VISIBLE)
            view.animate()
                .alpha(1f)
                .setDuration(duration)
                .withEndAction(FadeEndAction(endAction, 0))
        }
    }
}
