package com.alreno.aruler.start

import android.graphics.PixelFormat
import android.media.ImageReader
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView

/**
 * The device's window surface, which Robolectric lacks: a SurfaceView's holder gives a valid Surface, which is
 * created when the view is attached (surfaceCreated), changes with its laid-out size (surfaceChanged) and is
 * destroyed when it is detached (surfaceDestroyed). The view's own render thread then draws on it. Registered
 * in robolectric.properties.
 */
@Implements(SurfaceView::class)
open class ShadowSurfaceHost : ShadowSurfaceView() {
    @RealObject
    private lateinit var view: SurfaceView
    private var window: ImageReader? = null
    private val holder = object : FakeSurfaceHolder() {
        override fun getSurface(): Surface =
            (window ?: ImageReader.newInstance(maxOf(view.width, 1), maxOf(view.height, 1), PixelFormat.RGBA_8888, 2).also { window = it }).surface
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder

    @Implementation
    override fun onAttachedToWindow() {
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        view.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (r - l != or - ol || b - t != ob - ot) holder.emitSurfaceChanged(1, r - l, b - t)
        }
    }

    @Implementation
    protected open fun onDetachedFromWindow() {
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
        window?.close()
        window = null
    }
}
