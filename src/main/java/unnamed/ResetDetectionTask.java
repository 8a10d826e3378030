package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;

/** Ends both trackers and drops the candidates, so detection starts afresh. */
public final class ResetDetectionTask implements Runnable {
    public final CVPCTrackingActivity activity;

    public ResetDetectionTask(CVPCTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.clearQuadTracking();
        activity.clearCircleTracking();
    }
}
