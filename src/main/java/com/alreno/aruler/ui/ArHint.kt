/*
 * Shows a small hint bubble with text and an arrow above an anchor view. initLayout inflates
 * view_hint into this view and keeps it invisible. attachToAnchor then adds the hint to the
 * activity's content root and registers an ArHintPositioner, which places it over the anchor after
 * the next layout pass.
 */
package com.alreno.aruler.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alreno.aruler.R
import com.alreno.ui.common.AlrenoTextView

class ArHint : FrameLayout {

     var anchorView: View? = null
        private set
    var hintView: View? = null
    var textView: AlrenoTextView? = null
    var arrowView: View? = null
    var animDuration = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initLayout(context)
    }

    fun initLayout(context: Context) {
        // View.inflate with a root returns that root, so hintView is this ArHint itself, and the
        // text and arrow are looked up inside it.
        hintView = View.inflate(context, R.layout.view_hint, this).apply {
            textView = findViewById(R.id.view_ar_hint_tv)
            arrowView = findViewById(R.id.view_ar_hint_arrow)
            visibility = View.INVISIBLE
        }

        // The platform's short animation time, which ArHintPositioner reads for the fade.
        animDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    fun attachToAnchor(position: Int, anchor: View) {
        // Only the first anchor is taken; later calls return without moving the hint.
        if(anchorView != null) return
        anchorView = anchor

        val hintView = this.hintView ?: return

        val contentRoot = findContentRoot(anchorView!!)
        contentRoot?.addView(
            hintView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        hintView.viewTreeObserver.addOnGlobalLayoutListener(
            ArHintPositioner(
                hintView = hintView,
                anchor = anchor,
                offset = position,
                hint = this
            )
        )
    }

    fun setText(text: CharSequence) {
        textView?.text = text
    }

    fun setText(text: Int) {
        textView?.setText(text)
    }
    companion object {
    /**
     * Walks up the parent chain until it reaches a view whose id is android.R.id.content, and
     * returns that view. Each parent on the way must itself be a View for the cast to succeed.
     */
    fun findContentRoot(view: View): ViewGroup? {
        val parent = view.parent as View
        return if (parent.id == android.R.id.content) {
            parent as ViewGroup
        } else {
            findContentRoot(parent)
        }
    }
}
}
