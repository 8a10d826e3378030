/*
 * Image view that can force its measured size to a height-to-width ratio, taken from a layout
 * attribute or from the last non-null bitmap set. A positive ratio derives the height from the
 * measured width, or the width from the height when matchWidth is false.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.Styleables;

public class CustomRatioImageView extends ImageView {

    public volatile float ratio = -1f;
    public final boolean matchWidth;

    public CustomRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CustomRatioImageView);
        try {
            matchWidth = a.getBoolean(1, true);
            ratio = a.getFloat(0, -1f);
            requestLayout();
        } finally {
            a.recycle();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth(), h = getMeasuredHeight();
        // Example: with matchWidth and ratio 0.75, a measured width of 400 gives a height of 300.
        // A ratio of zero or below keeps the superclass size.
        if (ratio > 0)
            setMeasuredDimension(matchWidth ? w : (int)(h / ratio), matchWidth ? (int)(w * ratio) : h);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null)
            setRatio(bm.getHeight() / (float)bm.getWidth());
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
