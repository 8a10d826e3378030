package com.alreno.aruler.start

import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/**
 * The device's GL thread, which Robolectric lacks (no EGL): while a GLSurfaceView is resumed and laid out, its
 * renderer gets onSurfaceCreated, onSurfaceChanged (the view's size) and onDrawFrame on the main looper every
 * 16 ms, so the frame loop advances with the clock. Its holder stays the plain one. Registered in robolectric.properties.
 */
@Implements(GLSurfaceView::class)
class ShadowGlFrameLoop : ShadowSurfaceHost() {
    @RealObject
    private lateinit var view: GLSurfaceView
    private val handler = Handler(Looper.getMainLooper())
    private var created = false
    private var width = 0
    private var height = 0
    private val frame = object : Runnable {
        override fun run() {
            draw()
            handler.postDelayed(this, 16)
        }
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = fakeSurfaceHolder

    @Implementation
    override fun onAttachedToWindow() = Unit

    @Implementation
    override fun onDetachedFromWindow() = Unit

    @Implementation
    fun onResume() {
        handler.removeCallbacks(frame)
        handler.post(frame)
    }

    @Implementation
    fun onPause() = handler.removeCallbacks(frame)

    private fun draw() {
        val renderer = ReflectionHelpers.getField<GLSurfaceView.Renderer?>(view, "mRenderer") ?: return
        if (!view.isAttachedToWindow || view.width == 0 || view.height == 0) return
        if (!created) renderer.onSurfaceCreated(null, null).also { created = true }
        if (view.width != width || view.height != height) {
            width = view.width
            height = view.height
            renderer.onSurfaceChanged(null, width, height)
        }
        renderer.onDrawFrame(null)
    }
}
