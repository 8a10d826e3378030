package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Kind 0: after a plane selection change the element icon is shown for the current tool. */
public final class DeferredActionRunnable implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int kind;

    public DeferredActionRunnable(ARulerMainUIActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.updateElementIcon();
    }
}
