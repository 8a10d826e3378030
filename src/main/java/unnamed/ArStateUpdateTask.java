/*
 * Carries a new AR state and the remove flag, both fixed at construction, so the change can be
 * posted as a Runnable and applied later by handing them to the activity's state controller.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.ar.ArStateController;

/** Applies the AR screen's new UI state on the UI thread. */
public final class ArStateUpdateTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final ArStateController.ArState state;
    public final boolean removeEnabled;

    public ArStateUpdateTask(ARulerMainUIActivity activity, ArStateController.ArState state, boolean removeEnabled) {
        this.activity = activity;
        this.state = state;
        this.removeEnabled = removeEnabled;
    }

    @Override
    public void run() {
        activity.arState.setState(state, removeEnabled);
    }
}
