/*
 * Puts the main screen back into plane search: detection is marked unfinished, its start time
 * reset, the search indicator shown and the plane indicator hidden.
 */
package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: planes are lost, so the search shows again. */
public final class PlanesLostUiTask implements Runnable {
    public final Object target;
    public final int selector;

    public PlanesLostUiTask(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        // target must be the main UI activity, or this cast throws ClassCastException.
        ARulerMainUIActivity activity = (ARulerMainUIActivity) target;
        activity.planeDetectionEnded = false;
        // The new search is timed from this moment.
        activity.planeDetectionStartTime = System.currentTimeMillis();
        activity.searchIndicator.setVisibility(View.VISIBLE);
        activity.planeIndicator.hide();
    }
}
