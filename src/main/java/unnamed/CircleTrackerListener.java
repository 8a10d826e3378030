package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;

/** The tracked circle was lost (run): tracking ends. hide clears the tracking controls while detection is off. */
public final class CircleTrackerListener implements Action2 {
    public final CVPCTrackingActivity activity;

    public CircleTrackerListener(CVPCTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.clearCircleTracking();
    }

    public final void hide() {
        if (activity.uiBridge != null) activity.uiBridge.resetTrackingUi();
    }
}
