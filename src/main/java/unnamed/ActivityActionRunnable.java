package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/**
 * kind 0 acts on an ARulerActivity; any other kind calls za.g on the target.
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
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ARulerActivity aRulerActivity = (ARulerActivity) obj;
                MeasureMode measureMode = ARulerActivity.currentRulerType;
                // The mode switches only when a snapshot exists, but the capture state is reset
                // either way.
                if (aRulerActivity.snapshotBitmap != null) {
                    aRulerActivity.onModeChanged(ARulerMainUIActivity.ShareTarget.PLAN);
                }
                aRulerActivity.captureState = ARulerActivity.CaptureState.ORDINARY;
                return;
            default:
                com.ironsource.za.g((com.ironsource.za) obj);
                return;
        }
    }
}
