/*
 * Horizontal scroll view whose scrolling can be turned off by a styled attribute,
 * setEnableScrolling or setEnabled; while off it neither intercepts nor handles touches, so
 * children still receive them and unconsumed events go back up the hierarchy.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.alreno.aruler.AppData;

import unnamed.Styleables;

public class DisabledHorizontalScrollView extends HorizontalScrollView {
    private boolean  scrollingEnabled = true;

    public DisabledHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.disabled_scroll_view);
        try {
            scrollingEnabled = typedArray.getBoolean(0, true);
            this.requestLayout();
        } finally {
            typedArray.recycle();
        }
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

   @Override
    public int getSolidColor() {
        // The color View uses when drawing fading edges, read from the shared app value on each
        // call.
        return AppData.solidColor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScrollingEnabled())
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScrollingEnabled())
            return super.onTouchEvent(ev);
        else
            return false;
    }

    public void setEnableScrolling(boolean flag){
        scrollingEnabled = flag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the view also turns scrolling off; setEnableScrolling alone leaves the enabled
        // state as is.
        scrollingEnabled = enabled;
    }
}
