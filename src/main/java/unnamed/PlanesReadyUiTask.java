package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: planes are found, so the search ends on the screen. */
public final class PlanesReadyUiTask implements Runnable {
    public final Object target;
    public final int selector;

    public PlanesReadyUiTask(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        ((ARulerMainUIActivity) target).onPlaneDetectionEnd();
    }
}
