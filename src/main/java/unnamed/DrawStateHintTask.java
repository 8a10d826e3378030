package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Kind 0: a changed draw state refreshes the AR hint; runs on the UI thread. */
public final class DrawStateHintTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int kind;

    public DrawStateHintTask(ARulerMainUIActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.arHintManager.manageArHint();
    }
}
