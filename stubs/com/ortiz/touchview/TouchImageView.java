// Stand-in for TouchImageView (com.ortiz.touchview, not served): an image view with a zoom factor
// and a listener for the image coordinates of each touch.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private float currentZoom = 1.0f;
    private OnTouchCoordinatesListener touchCoordinatesListener;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    /** Scales the image about the view's centre. */
    public void setZoom(float scale) {
        currentZoom = scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    public void setOnTouchCoordinatesListener(OnTouchCoordinatesListener listener) {
        touchCoordinatesListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchCoordinatesListener != null) {
            touchCoordinatesListener.onTouchCoordinate(this,
                    new PointF(event.getX() / currentZoom, event.getY() / currentZoom));
        }
        return super.onTouchEvent(event);
    }
}
