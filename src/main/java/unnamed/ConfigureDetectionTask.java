package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;

/** Kind 0: the shape detectors are set up (once) and, while detection is on, resumed. */
public final class ConfigureDetectionTask implements Runnable {
    public final CVPCTrackingActivity activity;
    public final int kind;

    public ConfigureDetectionTask(CVPCTrackingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.initCircleDetector();
        activity.resumeDetection();
    }
}
