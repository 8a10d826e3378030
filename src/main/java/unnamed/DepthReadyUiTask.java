package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Kind 0: depth became available; the toolbar shows the current tool again with its depth tools. */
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
    }
}
