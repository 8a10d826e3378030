package com.alreno.aruler.video_recording;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link SurfaceView} that holds a render mode, an EGL-context preservation
 * flag and the renderer callbacks.
 */
public class RecordableSurfaceView extends SurfaceView {

    /**
     * Rendering modes controlling when frames are drawn.
     */
    public final AtomicInteger renderMode = new AtomicInteger(1);
    /**
     * This is only stored and returned in this class; nothing here acts on it.
     */
    public boolean preserveEGLContext;
    /**
     * The callbacks are held only weakly. The caller must keep its own strong reference, or get()
     * returns null and callbacks stop without error.
     */
    public WeakReference<RendererCallbacks> rendererCallbacks;

    /**
     * Constructs view without attributes.
     */
    public RecordableSurfaceView(Context context) {
        super(context);
    }

    /**
     * Constructs view with XML attributes.
     */
    public RecordableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs view with style attributes.
     */
    public RecordableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Callback interface used by the render loop to communicate
     * with the owning renderer implementation.
     */
    public interface RendererCallbacks {

        /**
         * Called when the surface and recording surface are created.
         */
        void onSurfaceCreated(Surface displaySurface, Surface recordingSurface);
        /**
         * Called when surface is ready
         */
        void onSurfaceReady();
        /**
         * Called when output dimensions change.
         */
        void onSurfaceChanged(int width, int height);
        /**
         * Called when rendering stops and the surface should be destroyed.
         */
        void onSurfaceDestroyed();
        /**
         * Called to draw a frame.
         */
        void onDrawFrame();

        /**
         * Called after each drawn frame with the current recording state.
         */
        void onRecordingStateChanged(boolean started);
    }

    /**
     * This returns the flag set by setPreserveEGLContextOnPause; it defaults to false.
     */
    public boolean getPreserveEGLContextOnPause() { return preserveEGLContext; }

    /**
     * Returns current render mode.
     */
    public int getRenderMode() { return this.renderMode.get(); }

    /**
     * Returns current renderer callbacks.
     */
    public RendererCallbacks getRendererCallbacks() { return (rendererCallbacks !=null) ? rendererCallbacks.get() : null; }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) { preserveEGLContext = preserveOnPause; }

    /**
     * Sets render mode (continuous or when-dirty).
     */
    public void setRenderMode(int mode) { this.renderMode.set(mode); }

    /**
     * Sets renderer callback implementation.
     */
    public void setRendererCallbacks(RendererCallbacks callbacks) { rendererCallbacks = new WeakReference<>(callbacks); }

}
