/*
 * Runnable carrying one deferred call chosen by kind. Kind 0 passes a TrackChangeEvent to
 * reportTrackChangeEvent on the PlaybackMetricsReporter's playbackSession. Any other kind passes
 * owner and event, as a Runnable, to a static call on the owner's class.
 */
package unnamed;

import android.media.metrics.TrackChangeEvent;

public final class ReportTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object event;

    public ReportTask(int type, Object owner, Object event) {
        this.kind = type;
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            com.bytedance.sdk.component.kj.pcc.wh.c((com.bytedance.sdk.component.kj.pcc.wh) this.owner, (Runnable) this.event);
        } else {
            // The casts need owner and event to match the kind, or they throw ClassCastException.
            PlaybackMetricsReporter reporter = (PlaybackMetricsReporter) this.owner;
            TrackChangeEvent trackChangeEvent = (TrackChangeEvent) this.event;
            reporter.playbackSession.reportTrackChangeEvent(trackChangeEvent);
        }

    }
}
