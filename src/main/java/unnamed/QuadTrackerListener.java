package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;

/** The tracked rectangle was lost (run): tracking ends. hide clears the tracking controls while detection is off. */
public final class QuadTrackerListener implements Action2 {
    public final CVPCTrackingActivity activity;

    public QuadTrackerListener(CVPCTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.clearQuadTracking();
    }

    public final void hide() {
        if (activity.uiBridge != null) activity.uiBridge.resetTrackingUi();
    }
}
