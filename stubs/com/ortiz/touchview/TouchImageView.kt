// Stand-in for TouchImageView (MikeOrtiz, not on Maven Central): an image view that zooms with two
// fingers and tells a listener where a touch falls.
package com.ortiz.touchview

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

fun interface OnTouchCoordinatesListener {
    fun onTouchCoordinate(view: View, event: MotionEvent, bitmapPoint: PointF)
}

class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private var listener: OnTouchCoordinatesListener? = null
    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(1f, 5f)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    fun setOnTouchCoordinatesListener(listener: OnTouchCoordinatesListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        // The point is the touch divided by the view's scale, not mapped through the image matrix
        // to bitmap pixels as TouchImageView does.
        listener?.onTouchCoordinate(this, event, PointF(event.x / scaleX, event.y / scaleY))
        return true
    }
}
