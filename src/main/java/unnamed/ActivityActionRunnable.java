package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * kind 0 acts on an ARulerActivity. Its other kind was ironSource's (za.g) merged into this class,
 * not this app's.
 */
public final class ActivityActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ARulerActivity aRulerActivity = (ARulerActivity) this.target;
        // The mode switches only when a snapshot exists, but the capture state is reset
        // either way.
        if (aRulerActivity.capturedBitmap != null) {
            aRulerActivity.onModeChanged(ARulerMainUIActivity.ShareTarget.PLAN);
        }
        aRulerActivity.captureState = ARulerActivity.CaptureState.ORDINARY;
    }
}
