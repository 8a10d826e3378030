/*
 * Holds a content view and a MenuLayout, both inflated from a layout resource, and slides the
 * content sideways to uncover the menu. Setting menuTranslationX moves the content and passes the
 * same offset to the menu, so the menu's cut-out tracks the content. content and menu are resolved
 * lazily by ContentInitializer and MenuInitializer, so they are first read only after init has
 * inflated the children. onFinishInflate wires the click listeners, styles the menu and, after
 * layout, sizes the menu to the content. animateBack animates the translation back to zero and
 * then reports the close.
 */
package com.alreno.aruler.ui.swipemenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.alreno.aruler.R

import unnamed.AnimationUpdateListener
import unnamed.ContentClickListener
import unnamed.ContentInitializer
import unnamed.DeleteClickListener
import unnamed.IllegalStateUtil
import unnamed.MenuInitializer
import unnamed.RenameClickListener
import unnamed.Styleable
import unnamed.applyDefaultStyle

class SwipeMenuLayout : RelativeLayout {

    private val contentLazy: Lazy<View> = lazy(ContentInitializer(this, 1))
    private val content: View by contentLazy

    private val menuLazy: Lazy<MenuLayout> = lazy(MenuInitializer(this, 1))
    private val menu: MenuLayout by menuLazy

    /**
     * This is read from styled attribute index 0 with a default of 0, and it is passed on as the
     * menu's corner radius.
     */
    private var menuWidth = DEFAULT_VALUE.toFloat()

    private var menuClickListener: OnMenuClickListener? = null
    private var menuCloseListener: OnMenuCloseListener? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * This runs a 200 ms ValueAnimator from the content's current translation, for example −150,
     * to 0, with each frame handled by AnimationUpdateListener.
     */
    fun animateBack(onCloseAction: (() -> Unit)?) = ValueAnimator.ofFloat(content.translationX, DEFAULT_VALUE.toFloat())
        .setDuration(200L).apply {
            addUpdateListener(AnimationUpdateListener(this@SwipeMenuLayout))
            addListener(AnimationEndListener(onCloseAction))
        }.start()

    private fun init(context: Context, attrs: AttributeSet?) {
        // attachToRoot is true, so the inflated views become this layout's own children before the
        // lazy content and menu lookups can run.
        LayoutInflater.from(context).inflate(R.layout.swipeable_menu_layout, this, true)
        val array = context.obtainStyledAttributes(attrs, Styleable.SwipeMenuLayout)
        try {
            // recycle sits in finally so the typed array is returned even if reading the dimension
            // throws.
            menuWidth = array.getDimension(0, DEFAULT_VALUE.toFloat())
        } finally {
            array.recycle()
        }
    }

    var menuTranslationX: Float
        get() = content.translationX
        set(value) {
            content.translationX = value
            menu.setMenuTranslationX(value)
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Setup runs only when exactly two children are present. Any other count goes to
        // IllegalStateUtil.fail.
        if (childCount == 2) {
            content.applyDefaultStyle()
            content.setOnClickListener(ContentClickListener(this))
            findViewById<View>(R.id.delete).setOnClickListener(DeleteClickListener(this))
            findViewById<View>(R.id.rename).setOnClickListener(RenameClickListener(this))
            menu.setCornerRadius(menuWidth)
            // Posting defers alignment until after layout, when content.width and content.height
            // hold measured values rather than 0.
            post { alignMenuToContent() }
            return
        }
        IllegalStateUtil.fail("Layout must contain exactly one child")
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        menuClickListener = listener
    }

    fun setOnMenuCloseListener(listener: OnMenuCloseListener) {
        menuCloseListener = listener
    }

    interface OnMenuClickListener {
        fun onContentClick()
        fun onDeleteClick()
        fun onRenameClick()
    }

    interface OnMenuCloseListener {
        fun onMenuClosed()
    }

    private inner class AnimationEndListener(private val onCloseAction: (() -> Unit)?) : AnimatorListenerAdapter() {

        /**
         * The per-call callback runs before the registered close listener. AnimatorListenerAdapter
         * also reaches onAnimationEnd after a cancel.
         */
        override fun onAnimationEnd(animation: Animator) {
            onCloseAction?.invoke()
            menuCloseListener?.onMenuClosed()
        }

    }

    companion object {

        const val DEFAULT_VALUE = 0

        fun SwipeMenuLayout.alignMenuToContent() {
            // The menu's params must be RelativeLayout.LayoutParams, or the cast throws
            // ClassCastException.
            val params = menu.layoutParams as RelativeLayout.LayoutParams
            // If the content's params carry no margins, each side falls back to 0, so the menu
            // lines up with the content's margin box.
            val l = (content.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: DEFAULT_VALUE
            val t = (content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: DEFAULT_VALUE
            val r = (content.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: DEFAULT_VALUE
            val b = (content.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: DEFAULT_VALUE
            params.setMargins(l, t, r, b)
            params.width = content.width
            params.height = content.height
            // Layout is requested again so the changed params and size take effect.
            requestLayout()
        }

    }

}
