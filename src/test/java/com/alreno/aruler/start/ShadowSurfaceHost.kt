package com.alreno.aruler.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.media.ImageReader
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowTextureView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The device's window surface, which Robolectric lacks: once a SurfaceView is attached and laid out, its holder
 * gives a valid Surface of the view's size (surfaceCreated, then surfaceChanged, again when the size changes);
 * when it is detached the surface is destroyed (surfaceDestroyed). Before that the holder's surface is not valid.
 * The view's own render thread then draws on it, and the view shows the last frame posted there (the compositor's
 * part: a screenshot or a PixelCopy of the view holds it). Registered in robolectric.properties.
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

    private var frame: Bitmap? = null

    @Implementation
    protected fun dispatchDraw(canvas: Canvas) {
        reflector(SurfaceViewReflector::class.java, view).dispatchDraw(canvas)
        window?.acquireNextImage()?.use { image ->
            val plane = image.planes?.firstOrNull() ?: return@use
            frame = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
                .apply { copyPixelsFromBuffer(plane.buffer) }
        }
        frame?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    @ForType(SurfaceView::class)
    private interface SurfaceViewReflector {
        @Direct
        fun dispatchDraw(canvas: Canvas)
    }

    @Implementation
    protected open fun onDetachedFromWindow() {
        if (window == null) return
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
        window?.close()
        window = null
        frame = null
    }
}

/**
 * The device's hardware layer for a TextureView, which Robolectric lacks: once the view is attached and laid out, it
 * gets a SurfaceTexture of its size (onSurfaceTextureAvailable); the view releases it on detach. Registered in
 * robolectric.properties.
 */
@Implements(TextureView::class)
class ShadowTextureHost : ShadowTextureView() {
    @RealObject
    private lateinit var view: TextureView

    @Implementation
    protected fun onAttachedToWindow() {
        reflector(TextureViewReflector::class.java, view).onAttachedToWindow()
        view.addOnLayoutChangeListener { _, l, t, r, b, _, _, _, _ ->
            if (r - l == 0 || b - t == 0 || view.surfaceTexture != null) return@addOnLayoutChangeListener
            val texture = SurfaceTexture(false).apply { setDefaultBufferSize(r - l, b - t) }
            view.setSurfaceTexture(texture)
            view.surfaceTextureListener?.onSurfaceTextureAvailable(texture, r - l, b - t)
        }
    }

    @ForType(TextureView::class)
    private interface TextureViewReflector {
        @Direct
        fun onAttachedToWindow()
    }
}
