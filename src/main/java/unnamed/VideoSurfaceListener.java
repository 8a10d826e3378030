/*
 * Forwards surface events to a video renderer. Wakeups go to its optional wakeup listener, the
 * first rendered frame is reported through the renderer's event dispatcher, and skipped frames
 * update its frame counters.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoSurfaceListener implements SurfaceEventListener {
    public final VideoRenderer player;

    public VideoSurfaceListener(VideoRenderer renderer) {
        this.player = renderer;
    }

    @Override
    public final void onWakeup() {
        WakeupListener listener = this.player.wakeupListener;
        if (listener != null) {
            listener.onWakeup();
        }
    }

    @Override
    public final void onFirstFrameRendered() {
        VideoRenderer renderer = this.player;
        Surface surface = renderer.outputSurface;
        // Frame events are ignored while no output surface is attached.
        if (surface != null) {
            VideoEventDispatcher dispatcher = renderer.eventDispatcher;
            Handler handler = dispatcher.handler;
            // The event carries the surface and the current elapsedRealtime timestamp and is
            // posted to the dispatcher's handler. With no handler the event is dropped, but
            // firstFrameRendered is still set.
            if (handler != null) {
                handler.post(new FirstFrameEventRunnable(dispatcher, surface, SystemClock.elapsedRealtime()));
            }
            renderer.firstFrameRendered = true;
        }
    }

    @Override
    public final void onFrameSkipped() {
        VideoRenderer renderer = this.player;
        if (renderer.outputSurface != null) {
            renderer.updateFrameCounters(0, 1);
        }
    }
}
