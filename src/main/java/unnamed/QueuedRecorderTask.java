package unnamed;

import android.media.MediaRecorder;

import com.alreno.aruler.video_recording.RecordableGLSurfaceView;

/**
 * Selector 0: stops the view's recorder on its render thread, between frames, then tells
 * onStopped whether a video was written. Selector 1 starts the prepared recorder the same way.
 */
public final class QueuedRecorderTask implements Runnable {
    public final int selector;
    public final RecordableGLSurfaceView view;
    public final StopRecordingCallback onStopped;

    public QueuedRecorderTask(int selector, RecordableGLSurfaceView view, StopRecordingCallback onStopped) {
        this.selector = selector;
        this.view = view;
        this.onStopped = onStopped;
    }

    @Override
    public final void run() {
        if (selector == 1) {
            boolean started = false;
            synchronized (view.recorderLock) {
                MediaRecorder recorder = view.mediaRecorder;
                if (recorder != null && !view.recording.get()) {
                    try {
                        recorder.start();
                        view.recording.set(true);
                        started = true;
                    } catch (RuntimeException e) {
                        // Not prepared: no recording.
                    }
                }
            }
            onStopped.onStarted(started);
            return;
        }
        boolean written = false;
        synchronized (view.recorderLock) {
            MediaRecorder recorder = view.mediaRecorder;
            if (recorder != null && view.recording.get()) {
                try {
                    recorder.stop();
                    written = true;
                } catch (RuntimeException e) {
                    // Stopped before any frame was written: no file.
                }
                recorder.reset();
                view.recording.set(false);
            }
        }
        onStopped.onStopped(written);
    }
}
