/*
 * Draws a round button as three concentric circles sized from the view's height: a thin outer
 * border, a filled disc and a ring stroked on the disc's edge. Touch handling exists only after
 * setFinishTouchListener installs touchListener. A press then dims the disc to alpha 125, a
 * release restores full opacity and calls the finish listener, and a cancel restores it without
 * calling the listener. Measurement makes the view square from its width.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Styleables;

public class TakePictureBtn extends View{

    public interface FinishTouchListener{
        void onFinishTouch();
    }
    private int ringColor, borderColor;
    /**
     * Static, so shared by every instance; each onDraw recomputes it from its own height before
     * use.
     */
    private static int inset;
    private Paint borderPaint = new Paint();
    private volatile Paint fillPaint = new Paint();

    private Paint ringPaint = new Paint();

    private RectF bounds = new RectF();

    private FinishTouchListener finishTouchListener = null;

    public TakePictureBtn(Context context, AttributeSet attrs){
        super(context, attrs);
        ringColor = Color.parseColor("#2196F3");
        borderColor = Color.parseColor("#2196F3");

        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.takePictureBtnAttrs);
        try {
            // Indices 0 and 1 are the ring and border colors in the attribute array above; either
            // falls back to the same default color when absent.
            ringColor = a.getColor(0,Color.parseColor("#2196F3"));
            borderColor = a.getColor(1,Color.parseColor("#2196F3"));
        } finally {
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // The disc is filled in the ring color; only its alpha changes on touch.
        fillPaint.setColor(ringColor);

    }
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean res = false;
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Returning true for the down event keeps the rest of this gesture coming to
                    // this listener.
                    fillPaint.setAlpha(125);
                    invalidate();
                    res = true;
                    break;
                // Restores full alpha before the finish listener runs; unlike cancel, this case
                // returns false.
                case MotionEvent.ACTION_UP:
                    fillPaint.setAlpha(255);

                    if(finishTouchListener!=null){
                        finishTouchListener.onFinishTouch();
                    }

                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    fillPaint.setAlpha(255);
                    invalidate();
                    res = true;
                    break;
                default:
                    res = true;
            }
            return res;
        }
    };
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division with a floor of 6. A 150 px tall and wide view gives inset 10, ring
        // width max(2, 3) = 3, border radius 69.5 and disc radius 60; a 60 px tall view gives
        // inset 6.
        inset = Math.max(getHeight()/15,6);
        borderPaint.setStrokeWidth(3f);
        ringPaint.setStrokeWidth(Math.max(inset/4,3));
        canvas.drawCircle(getWidth()*0.5f, getHeight()*0.5f, getWidth()*0.5f - inset*0.55f, borderPaint);
        canvas.drawCircle(getWidth()*0.5f, getHeight()*0.5f, getWidth()*0.5f - inset*1.5f, fillPaint);
        canvas.drawCircle(getWidth()*0.5f, getHeight()*0.5f, getWidth()*0.5f - inset*1.5f, ringPaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // Height is set equal to the measured width.
        setMeasuredDimension(width, width);
    }

    /**
     * Also installs touchListener, so the button responds to touch only once this has been called.
     */
    public void setFinishTouchListener(FinishTouchListener ft_listener){
        finishTouchListener = ft_listener;
        setOnTouchListener(touchListener);
    }
}
