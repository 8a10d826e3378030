package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: the locked tool was unlocked (for this session), so it becomes the current tool. */
public final class SelectLockedToolCallback implements Runnable {
    public final int selector;
    public final Object target;
    public final RulerType type;

    public SelectLockedToolCallback(int selector, Object target, RulerType type) {
        this.selector = selector;
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        ARulerMainUIActivity activity = (ARulerMainUIActivity) target;
        activity.viewModel.selectedType.setValue(type);
        activity.setToolType(type);
        activity.changeTool(type);
    }
}
