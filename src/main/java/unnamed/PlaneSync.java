package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/** Tells the main screen's UI that the measuring step or the selected plane changed. */
public final class PlaneSync {
    /** A shape moved on by step points: the screen's state and hints are worked out again. */
    public static void notifyStep(ARulerActivity activity, int step) {
        activity.refreshToolbox();
    }

    /** A plane (kind: 4, the selected one) was picked: the plane hint is reset. */
    public static void notifyPlane(int kind, ARulerActivity activity) {
        activity.refreshToolbox();
    }
}
