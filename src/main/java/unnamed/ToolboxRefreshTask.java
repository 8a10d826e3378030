/*
 * Copies the static current ruler type into the activity's toolbar selection, then refreshes the
 * element icon to match.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: shows the current tool in the toolbar and the element icon. */
public final class ToolboxRefreshTask implements Runnable {
    public final Object target;
    public final int selector;

    public ToolboxRefreshTask(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        // target must be an ARulerMainUIActivity; any other object throws ClassCastException here.
        ARulerMainUIActivity activity = (ARulerMainUIActivity) target;
        activity.toolbarController.selectType(ARulerActivity.currentRulerType);
        activity.updateElementIcon();
    }
}
