package com.alreno.aruler.video_recording;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alreno.aruler.video_recording.RecordableSurfaceView.RendererCallbacks;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AppLogger;

/**
 * Custom SurfaceView that supports simultaneous rendering
 * and video recording using {@link MediaRecorder}.
 * <p>
 * This view runs its own render thread, handles the surface lifecycle
 * through a {@link SurfaceHolder.Callback2}, and provides a secondary
 * recording surface for encoding frames to a video file.
 */
public class RecordableGLSurfaceView extends SurfaceView {
    public static final int NO_ERROR = 0;

    /**
     * Rendering mode controlling when frames are drawn: 0 draws only on demand,
     * any other value draws every loop iteration.
     */
    public final AtomicInteger renderMode = new AtomicInteger(1);
    public RenderThread renderThread;
    public WeakReference<RendererCallbacks> rendererCallbacksRef;
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    /**
     * When true, the render loop in {@link RenderThread} skips its drawing block.
     * Set by {@link #pauseRendering()}.
     */
    public volatile boolean paused = false;

    /**
     * Acquired by the render loop around every drawing block.
     * Acquired in {@link #pauseRendering()} to wait until any in-flight frame
     * has fully finished.
     */
    public final ReentrantLock frameLock = new ReentrantLock();

    /**
     * Guards all reads and writes of {@link #mediaRecorder}.
     */
    public final Object recorderLock = new Object();

    public Surface inputSurface; // Surface passed to MediaRecorder for encoding
    public final AtomicBoolean recording = new AtomicBoolean(false);
    public final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    public final AtomicBoolean sizeChanged = new AtomicBoolean(false);
    /**
     * Set to {@code true} whenever a redraw is needed in render mode 0.
     * The render loop clears this flag when it draws.
     * Other render modes ignore this flag and always draw.
     */
    public final AtomicBoolean needsRedraw = new AtomicBoolean(false);

    public MediaRecorder mediaRecorder;

    /**
     * Constructs view without attributes.
     */
    public RecordableGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * Constructs view with XML attributes.
     */
    public RecordableGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs view with style attributes.
     */
    public RecordableGLSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

// MAIN FEATURES and CONTROL METHODS:

    /**
     * Returns current render mode.
     */
    public int getRenderMode() { return this.renderMode.get(); }

    /**
     * Returns current renderer callbacks.
     */
    public RendererCallbacks getRendererCallbacks() { return (rendererCallbacksRef!=null) ? rendererCallbacksRef.get() : null; }

    /**
     * Sets render mode (continuous or when-dirty).
     */
    public void setRenderMode(int mode) { this.renderMode.set(mode); }

    /**
     * Sets renderer callback implementation.
     */
    public void setRendererCallbacks(RendererCallbacks callbacks) { rendererCallbacksRef = new WeakReference<>(callbacks); }


    /**
     * Prepares {@link MediaRecorder} for encoding to the specified file.
     */
    public final void prepareRecorder(File outputFile) throws IOException {
        try {
            synchronized (recorderLock) {
                // Guard: do not touch the MediaRecorder while a recording is in progress.
                if (recording.get()) return;

                // Release any previously prepared recorder to avoid leaking the OS-level resource.
                if (mediaRecorder != null) {
                    try { mediaRecorder.release(); }
                    catch (Exception ex) { ex.printStackTrace(); }
                    mediaRecorder = null;
                }

                MediaRecorder recorder = new MediaRecorder();
                try {
                recorder.setOnInfoListener(null);
                recorder.setOnErrorListener(null);
                recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                // Frames reach the encoder only through inputSurface, which is also the second
                // surface handed to onSurfaceCreated.
                recorder.setInputSurface(inputSurface);

                // The qualities are tried in order: 1080p, then 720p, then HIGH. Any exception in
                // configureProfile falls through to the next one. The output size always comes
                // from the surface, not the profile.
                if (
                        configureProfile(recorder, CamcorderProfile.QUALITY_1080P) ||
                        configureProfile(recorder, CamcorderProfile.QUALITY_720P) ||
                        configureProfile(recorder, CamcorderProfile.QUALITY_HIGH)
                ) {
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    recorder.setOutputFile(outputFile);
                    recorder.prepare();
                    // mediaRecorder is assigned only after prepare() succeeds, so it is either
                    // null or prepared.
                    mediaRecorder = recorder;
                }
                else throw new IOException();
                } catch (Exception e) {
                    recorder.release();
                    throw e;
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            throw new IOException();
        }
        catch (Error error){
            error.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * Configures {@link MediaRecorder} using specified CamcorderProfile quality.
     */
    public final boolean configureProfile(MediaRecorder recorder, int quality) {
        try {
            CamcorderProfile profile = CamcorderProfile.get(quality);

            // Odd dimensions are rounded up to even, for example 1081x719 becomes 1082x720. Video
            // encoders commonly reject odd sizes.
            int cw = surfaceWidth;
            if (cw % 2 != 0) cw++;

            int ch = surfaceHeight;
            if (ch % 2 != 0) ch++;

            // The output format must be set before frame rate, size, bitrate and encoder.
            // MediaRecorder enforces that order.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoFrameRate(profile.videoFrameRate);
            recorder.setVideoSize(cw, ch);
            recorder.setVideoEncodingBitRate(profile.videoBitRate);
            recorder.setVideoEncoder(profile.videoCodec);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Return the recorder to the state prepareRecorder set up, so the next quality can be tried.
            recorder.reset();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setInputSurface(inputSurface);
            return false;
        }
    }

    /**
     * Pauses rendering and waits until any frame that was already in
     * {@link RenderThread#run} has finished drawing.
     *
     * <p>Blocks for at most 500 ms.</p>
     */
    public final void pauseRendering() {
        // Signal the render thread that it must not start a new frame.
        paused = true;

        // Acquire frameLock: if a frame is drawing right now it holds the lock —
        // we wait here until it finishes.  If no frame is in progress we acquire
        // immediately.
        //
        // The timeout keeps us from hanging if the frame stalls.
        try {
            if (!frameLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                AppLogger.warn("RecordableGLSurfaceView", "pause: in-flight frame did not finish in 500 ms");
            } else {
                // The lock is released at once; acquiring it only proves no frame is in flight.
                // This class never sets paused back to false.
                frameLock.unlock();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Dedicated thread responsible for continuously rendering content
     * and handling surface lifecycle callbacks.
     */
    public final class RenderThread extends Thread implements SurfaceHolder.Callback2 {
        public final Object queueLock = new Object();
        public final LinkedList<Runnable> pendingTasks = new LinkedList<>();
        public final AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            // This returns early when the surface is already marked ready, so a second run does
            // not re-create the renderer state.
            if (surfaceReady.get()) return;

            Surface surface = getHolder().getSurface();
            if (!surface.isValid()) {
                AppLogger.error("RecordableGLSurfaceView", "RecordableGLSurfaceView or its SurfaceHolder is invalid or null");
                stopRendering();
                return;
            } else {
                try {
                    RendererCallbacks callbacks = rendererCallbacksRef!=null ? rendererCallbacksRef.get() : null;
                    if (callbacks != null) callbacks.onSurfaceCreated(getHolder().getSurface(), inputSurface);
                } catch (IllegalArgumentException e) {
                    stopRendering();
                    return;
                }
            }

            surfaceReady.set(true);

            RendererCallbacks callbacks = rendererCallbacksRef!=null ? rendererCallbacksRef.get() : null;
            if (callbacks != null)
                callbacks.onSurfaceReady();

            // running is set true only after onSurfaceReady. surfaceDestroyed clears it to end the
            // loop.
            running.set(true);

            while (running.get()) {

                // ---- Rendering ----
                //
                // The paused check and the drawing stay inside the same lock block that
                // {@link #pauseRendering()} acquires, so once pauseRendering() holds the
                // lock no frame is in flight and no new frame will be drawn.
                frameLock.lock();
                try {
                    if (!paused) {
                        // ---- Guard 1: skip drawing unless an update is required ----
                        //
                        // Render mode 0 only draws when needsRedraw has been set to true;
                        // any other mode always draws.
                        boolean shouldDraw = (renderMode.get() != 0)
                                || needsRedraw.getAndSet(false);

                        callbacks = rendererCallbacksRef!=null ? rendererCallbacksRef.get() : null;
                        // onSurfaceChanged runs before onDrawFrame, so the first frame after a
                        // resize uses the new size. The flag is cleared even when no callbacks are
                        // set.
                        if (sizeChanged.getAndSet(false)) {
                            if (callbacks != null) callbacks.onSurfaceChanged(surfaceWidth, surfaceHeight);
                        }
                        if (shouldDraw) {
                            if (callbacks != null) callbacks.onDrawFrame();

                            // Check recording state after drawing.
                            boolean wasRecording = recording.get();
                            if (callbacks != null) callbacks.onRecordingStateChanged(wasRecording);
                        }
                    }
                }
                finally {
                    frameLock.unlock();
                }

                // Execute queued tasks
                synchronized (queueLock) {
                    while (!pendingTasks.isEmpty()) {
                        Runnable task = pendingTasks.poll();
                        if (task != null) task.run();
                    }
                }
                try {
                    // ~60 FPS
                    Thread.sleep(1000 / 60);}
                catch (InterruptedException e) {
                    // surfaceDestroyed clears running before interrupting, so after this the loop
                    // exits on its next check.
                    stopRendering();
                }
            }
        }

        // Surface lifecycle handling:
        public void stopRendering() {
            RendererCallbacks callbacks = rendererCallbacksRef!=null ? rendererCallbacksRef.get() : null;
            if (callbacks != null) callbacks.onSurfaceDestroyed();

            surfaceReady.set(false);
            // After release, inputSurface can no longer feed a recorder.
            inputSurface.release();
        }

        /**
         * Start render
         */
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            // Start the render thread if it has not been started yet
            if (!this.isAlive() && !this.isInterrupted() && this.getState() != State.TERMINATED) {
                this.start();
            }
        }

        /**
         * Stop render
         */
        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            running.set(false);
            this.interrupt();
            // The thread unregisters itself, so it gets no further surface events from this
            // holder.
            getHolder().removeCallback(this);
        }

        @Override
        public void surfaceRedrawNeeded(@NonNull SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            // These fields are written on the UI thread and read by the render loop, which reacts
            // through sizeChanged.
            if (surfaceWidth != width) { surfaceWidth = width; sizeChanged.set(true); }
            if (surfaceHeight!= height){ surfaceHeight= height; sizeChanged.set(true); }
        }
    }
}
