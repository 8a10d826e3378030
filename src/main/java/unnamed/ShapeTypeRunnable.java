package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;

/** Selector 0: hands the fixed shape's type to the notifier on the UI thread. */
public final class ShapeTypeRunnable implements Runnable {
    public final int selector;
    public final ShapeTypeNotifier notifier;
    public final CVPCTrackingActivity.ShapeType shapeType;

    public ShapeTypeRunnable(int selector, ShapeTypeNotifier notifier, CVPCTrackingActivity.ShapeType shapeType) {
        this.selector = selector;
        this.notifier = notifier;
        this.shapeType = shapeType;
    }

    @Override
    public final void run() {
        notifier.onShapeFixed(shapeType);
    }
}
