package unnamed;

import com.alreno.aruler.ar.DepthSensingActivity;

/**
 * Kind 1: on the GL thread, a planar depth result starts tracking the box standing on it, unless a
 * box is tracked already or detection has ended.
 */
public final class FrameRunnable implements Runnable {
    public final int kind;
    public final DepthSensingActivity activity;
    public final PlanarFrame frame;

    public FrameRunnable(int kind, DepthSensingActivity activity, PlanarFrame frame) {
        this.kind = kind;
        this.activity = activity;
        this.frame = frame;
    }

    @Override
    public void run() {
        synchronized (activity.trackerLock) {
            if (activity.tracker == null && activity.isCvDetectionActive()) activity.startTracking(frame);
        }
    }
}
