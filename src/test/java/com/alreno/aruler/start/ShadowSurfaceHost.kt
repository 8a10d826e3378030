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
 * The device's window surface, which Robolectric lacks: once a SurfaceView is attached and laid out, its holder
 * gives a valid Surface of the view's size (surfaceCreated, then surfaceChanged, again when the size changes);
 * when it is detached the surface is destroyed (surfaceDestroyed). Before that the holder's surface is not valid.
 * The view's own render thread then draws on it. Registered in robolectric.properties.
 */
@Implements(SurfaceView::class)
open class ShadowSurfaceHost : ShadowSurfaceView() {
    @RealObject
    private lateinit var view: SurfaceView
    private var window: ImageReader? = null
    private val none = Surface().apply { release() }
    private val holder = object : FakeSurfaceHolder() {
        override fun getSurface(): Surface = window?.surface ?: none
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = holder

    @Implementation
    override fun onAttachedToWindow() {
        view.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (r - l == 0 || b - t == 0 || (window != null && r - l == or - ol && b - t == ob - ot)) return@addOnLayoutChangeListener
            if (window == null) {
                window = ImageReader.newInstance(r - l, b - t, PixelFormat.RGBA_8888, 2)
                holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
            }
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, r - l, b - t)
        }
    }

    @Implementation
    protected open fun onDetachedFromWindow() {
        if (window == null) return
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
        window?.close()
        window = null
    }
}
