package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Kind 0: a measurement was finished (onDepthReady); the toolbar shows the current tool again and the hints' tutorial moves on. */
public final class DepthReadyUiTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int kind;

    public DepthReadyUiTask(ARulerMainUIActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.toolbarController.selectType(ARulerActivity.currentRulerType);
        activity.advanceTutorial(2);
    }
}
