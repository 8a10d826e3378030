package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/**
 * Kind 1: on the GL thread, the box the user fixed with a tap becomes a measurement: the tracked
 * prism (already a volume measurement) joins the shapes, and box tracking and detection end (the
 * tool button shows again).
 */
public final class ActivityRunnable3 implements Runnable {
    public final ARulerActivity activity;
    public final int kind;

    public ActivityRunnable3(ARulerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        final FadeArOverlay prism;
        synchronized (activity.trackerLock) {
            prism = activity.tracker;
            if (prism == null) return;
            // Cleared before tracking stops, so stopping does not end the prism itself.
            activity.tracker = null;
            activity.stopTracking();
        }
        synchronized (activity.lock) {
            activity.shapes.add(prism);
        }
        activity.detectionActive = false;
        activity.onShapeAdded();
    }
}
