package com.alreno.aruler.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Vec2;

public class TestPointView extends View {

    private Paint paint = new Paint();
    private Vec2 point;

    public TestPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        synchronized (this) {
            if (point != null) {
                // Point coordinates are view pixels, and the dot radius is 1% of the width.
                canvas.drawCircle(point.x, point.y, 0.01f * getWidth(), paint);
            }
        }
    }
    public void setData(Vec2 point){
        synchronized (this) {
            // Stores a new Vec2 built from the argument under the lock that onDraw also
            // takes. No redraw is requested, so it appears on the next draw.
            this.point = new Vec2(point);
        }
    }
}
