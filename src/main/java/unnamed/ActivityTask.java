package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/**
 * Kind 0: queued when copying the AR view failed for an unknown reason; on the next frame the
 * capture ends and the overlay resumes.
 */
public final class ActivityTask implements Runnable {
    public final ARulerActivity activity;
    public final int kind;

    public ActivityTask(ARulerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.captureState = ARulerActivity.CaptureState.ORDINARY;
        RulerOverlay.controlsHidden = false;
    }
}
