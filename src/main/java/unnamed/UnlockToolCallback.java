package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: the unlock path was left without unlocking, so the tool list stays as it was. */
public final class UnlockToolCallback implements Runnable {
    public final Object target;
    public final int selector;

    public UnlockToolCallback(Object target, int selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override
    public final void run() {
        ARulerMainUIActivity activity = (ARulerMainUIActivity) target;
        activity.refreshToolbox();
    }
}
