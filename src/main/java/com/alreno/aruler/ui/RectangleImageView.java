package com.alreno.aruler.ui;

import unnamed.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * {@link ImageView} which measures itself as a square
 */
public class RectangleImageView extends ImageView {

    // if true, the size of the view will keep the width to height ration of 1
    public final boolean keepSquare;

    /**
     * keepSquare is read from index 0 of the base attributes and defaults to true.
     */
    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fetching the ratio of the view
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.BASE);
        try {
            keepSquare = a.getBoolean(0, true);
            // Applies the width/height ratio.
            requestLayout();
        } finally {
            a.recycle();
        }
    }

    // the side of the square is the measured width when keeping square, else the measured height
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();


            // A measured 200 x 120 becomes 200 x 200 when keepSquare is true and 120 x 120
            // otherwise; the other side's constraint from the parent is not applied.
            if (keepSquare)
                setMeasuredDimension(width, width);
            else
                setMeasuredDimension(height, height);

    }
}
