package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: the first-run tools hint is brought in front of the opened tool list. */
public final class ToolsHintRunnable implements Runnable {
    public final Object target;
    public final int selector;

    public ToolsHintRunnable(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        ARulerMainUIActivity activity = (ARulerMainUIActivity) target;
        if (activity.toolsHint.getVisibility() == View.VISIBLE) {
            activity.toolsHint.bringToFront();
        }
    }
}
