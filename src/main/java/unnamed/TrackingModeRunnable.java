package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;
import com.alreno.aruler.ar.MainUiBridge;

/** A shape is being tracked: the screen hides the drawing and shows the autodetect controls (ResetUiRunnable undoes it). */
public final class TrackingModeRunnable implements Runnable {
    public final MainUiBridge bridge;

    public TrackingModeRunnable(MainUiBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        ARulerMainUIActivity activity = bridge.activity;
        activity.hideDrawing();
        activity.createNodeWaveView.setVisibility(View.VISIBLE);
        activity.createNodeButton.setVisibility(View.VISIBLE);
        activity.autodetectHintShown = true;
    }
}
