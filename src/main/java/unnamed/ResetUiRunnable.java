/*
 * Returns the AR screen to its drawing state: node-creation buttons hidden, drawing hint shown,
 * autodetect-hint flag cleared.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.ar.MainUiBridge;

/** Selector 0: tracking ended, so the screen leaves the autodetect controls (undoes TrackingModeRunnable). */
public final class ResetUiRunnable implements Runnable {
    public final MainUiBridge bridge;
    public final int selector;

    public ResetUiRunnable(MainUiBridge bridge, int selector) {
        this.bridge = bridge;
        this.selector = selector;
    }

    @Override
    public final void run() {
        // The activity is read through the bridge when the task runs, not when it is built.
        ARulerMainUIActivity activity = bridge.activity;
        activity.hideCreateNodeButtons();
        activity.showDrawingHint();
        activity.autodetectHintShown = false;
    }
}
