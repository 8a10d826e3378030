// Stand-in for pinchtozoom's ImageMatrixTouchHandler (not on Maven Central): two fingers zoom the
// touched image view.
package com.bogdwellers.pinchtozoom

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {
    private var target: View? = null
    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val view = target ?: return false
            // Scales the whole view between 1x and 5x; pinchtozoom instead edits the ImageView's
            // image matrix.
            val scale = (view.scaleX * detector.scaleFactor).coerceIn(1f, 5f)
            view.scaleX = scale
            view.scaleY = scale
            return true
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        target = view
        return scaler.onTouchEvent(event)
    }
}
