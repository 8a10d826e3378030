/*
 * Float property that reads and writes a view's width through its layout params, so an animator
 * can drive the width of a view.
 */
package com.google.android.material.search;

import android.view.View;
import android.view.ViewGroup;

import unnamed.BaseTracker;

public final class f extends BaseTracker {
    @Override
    public final float getValue(Object object) {
        return (float)((View) object).getWidth();
    }

    @Override
    public final void setValue(Object object, float width) {
        View view = (View) object;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The float is truncated, so 120.7 becomes 120. Passing the params back makes the view
        // request a new layout.
        layoutParams.width = (int)width;
        view.setLayoutParams(layoutParams);
    }

    public f(int i) {
        super(i);
    }
}
