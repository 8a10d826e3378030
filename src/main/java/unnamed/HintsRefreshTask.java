package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Kind 0: the hints are refreshed on request; runs on the UI thread. */
public final class HintsRefreshTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int kind;

    public HintsRefreshTask(ARulerMainUIActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.arHintManager.manageArHint();
    }
}
