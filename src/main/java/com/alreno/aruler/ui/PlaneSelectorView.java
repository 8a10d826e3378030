/*
 * Draws an unfilled circle with a 10 px stroke, centred in the view with a radius of 0.4 times the
 * width, in whatever color setColor last stored.
 */
package com.alreno.aruler.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PlaneSelectorView extends View {

    private Paint paint = new Paint();

    public PlaneSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int color;

    @Override
    public void onDraw(Canvas canvas) {
        // Shares this object's lock with setColor, whose invalidate call schedules this redraw
        // with the new color.
        synchronized (this) {
            paint.setColor(color);
        }
        canvas.drawCircle(0.5f * getWidth(), 0.5f * getHeight(), 0.4f * getWidth(), paint);
    }

    public void setColor(int color) {
        synchronized (this) {
            this.color = color;
        }
        invalidate();
    }

}
