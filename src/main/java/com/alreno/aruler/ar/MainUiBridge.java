/*
 * Lets tracking code update the main activity's UI from any thread by wrapping each request in a
 * runnable posted with runOnUiThread.
 */
package com.alreno.aruler.ar;

import unnamed.ResetUiRunnable;
import unnamed.TrackingModeRunnable;

public final class MainUiBridge {
    public final ARulerMainUIActivity activity;

    public MainUiBridge(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    public final void setTrackingMode(final CVPCTrackingActivity.ShapeType shape) {
        activity.runOnUiThread(new TrackingModeRunnable(this));
    }

    public final void resetTrackingUi(){
        activity.runOnUiThread(new ResetUiRunnable(this, 0));
    }
}
