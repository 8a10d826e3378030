package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/**
 * Kind 1: on the GL thread, the rectangle the user fixed with a tap becomes a measurement: the
 * tracked outline (already a polygon measurement) joins the shapes, and quad tracking and detection
 * end (the tool button shows again).
 */
public final class GlRunnable implements Runnable {
    public final ARulerActivity activity;
    public final int kind;

    public GlRunnable(ARulerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        final TrackingMarkerView quad;
        synchronized (activity.quadCircleTrackerLock) {
            quad = activity.quadTracker;
            if (quad == null) return;
            // Cleared before the candidates go, so clearing does not detach the shape's anchor.
            activity.quadTracker = null;
            activity.quadCandidates.clear();
        }
        synchronized (activity.lock) {
            activity.shapes.add(quad);
        }
        activity.detectionActive = false;
        activity.onShapeAdded();
    }
}
