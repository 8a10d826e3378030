/*
 * Draws progress as a filled green pie wedge that grows clockwise from the top of the view.
 * resetProgress and set_progress write progress under the same lock that onDraw reads it with,
 * then invalidate to redraw.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Styleables;

public class VideoProgressView extends View {

    private Object lock = new Object();
    private float progress;
    RectF bounds = new RectF();
    private Paint paint = new Paint();


    private boolean square;
    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        progress = 0f;

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.squareAttrs);
        try {
            square = a.getBoolean(0,true);
            requestLayout();
        } finally {
            a.recycle();
        }
    }
    public void resetProgress(){
        synchronized (lock) {
            progress = 0f;
        }
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        synchronized (lock) {
            bounds.set(0,0,getWidth(),getHeight());
            // -90 degrees is the top and the sweep runs clockwise: progress 0.25 sweeps 90
            // degrees, a quarter pie, and a sweep of 360 or more draws the whole circle.
            canvas.drawArc(bounds, -90f, 360f*progress, true, paint);
        }
    }
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Square from the width when square is set, otherwise from the height; the attribute
        // defaults to true.
        if (square)
            setMeasuredDimension(width, width);
        else
            setMeasuredDimension(height, height);
    }
    /**
     * Stored as given; a value of 1 fills the circle.
     */
    public void set_progress(float _progress){
        synchronized (lock) {
            progress = _progress;
        }
        invalidate();
    }
}
