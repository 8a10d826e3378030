/*
 * Tracks the latest vsync frame time and frame interval from the Choreographer. start registers a
 * display listener and posts a vsync callback. Each onVsync records both values and posts a
 * TrackerTask 500 ms later, and a change to display 0 posts a fresh callback. stop unregisters
 * everything, clears the handler and resets both values to the marker onVsync uses when no
 * interval can be derived.
 */
package unnamed;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Choreographer;

public final class DisplayVsyncListener extends VsyncSource implements Choreographer.VsyncCallback {
    public final Handler handler;

    public DisplayVsyncListener(Choreographer choreographer, DisplayManager displayManager) {
        super(choreographer, displayManager);
        this.handler = CrcTables.createHandler();
    }

    @Override
    public final void start() {
        this.displayManager.registerDisplayListener(this, CrcTables.createHandler());
        this.choreographer.postVsyncCallback(this);
    }

    @Override
    public final void stop() {
        this.displayManager.unregisterDisplayListener(this);
        // A null token removes every pending callback and message on this handler, including
        // delayed TrackerTasks posted by onVsync.
        this.handler.removeCallbacksAndMessages((Object) null);
        this.choreographer.removeVsyncCallback(this);
        this.frameTimeNanos = -9223372036854775807L;
        this.frameDurationNanos = -9223372036854775807L;
    }

    @Override
    public final void onDisplayChanged(int i) {
        // Only display ID 0, the default display, re-posts the vsync callback; other IDs are
        // ignored.
        if (i == 0) {
            this.choreographer.postVsyncCallback(this);
        }
    }

    public final void onVsync(Choreographer.FrameData frameData) {
        this.frameTimeNanos = frameData.getFrameTimeNanos();
        Choreographer.FrameTimeline[] frameTimelines = frameData.getFrameTimelines();
        // The interval is the gap between the expected presentation times of the first two
        // timelines. For example, 16666667 and 33333334 give 16666667 ns (about 16.7 ms). With
        // fewer than two timelines, the interval is unknown.
        this.frameDurationNanos = frameTimelines.length >= 2 ? frameTimelines[1].getExpectedPresentationTimeNanos() - frameTimelines[0].getExpectedPresentationTimeNanos() : -9223372036854775807L;
        // A zero gap is also stored as unknown, so this method never leaves a zero interval.
        if (this.frameDurationNanos == 0) {
            this.frameDurationNanos = -9223372036854775807L;
        }
        this.handler.postDelayed(new TrackerTask(this, 0), 500);
    }
}
