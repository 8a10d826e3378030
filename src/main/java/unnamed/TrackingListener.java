package unnamed;

import com.alreno.aruler.ar.DepthSensingActivity;

/** The tracked box was lost (run): tracking ends. hide clears the tracking controls while detection is off. */
public final class TrackingListener implements Action2 {
    public final DepthSensingActivity activity;

    public TrackingListener(DepthSensingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.stopTracking();
    }

    public final void hide() {
        if (activity.uiBridge != null) activity.uiBridge.resetTrackingUi();
    }
}
