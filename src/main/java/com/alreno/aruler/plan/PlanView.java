/*
 * Square drawing surface that paints the contours held by a PlanViewListener's planData. A
 * listener must be set through setOnDrawListener before the first draw, because onDraw casts and
 * locks it without a null check.
 */
package com.alreno.aruler.plan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PlanDrawListener;
import unnamed.PlanViewListener;

public class PlanView extends View{

    public PlanDrawListener drawListener = null;

    public PlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is used for both sides, so the view's height always equals its width.
        int squareSize = getMeasuredWidth();
        setMeasuredDimension(squareSize, squareSize);
    }

    @Override
    public final boolean isInEditMode() {
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        PlanViewListener listener = (PlanViewListener) drawListener;
        // Locking the listener keeps out any code that locks the same object while the contours
        // are being drawn.
        synchronized (listener) {
            listener.planData.drawContours(canvas);
        }
    }

    public void setOnDrawListener(PlanDrawListener listener){
        drawListener = listener;
    }

}
