package unnamed;

import com.alreno.aruler.ar.ARulerActivity;

/** Refreshes the screen's hints when a shape's points change. */
public final class ShapeChangeListener implements ShapeListener {
    public final ARulerActivity activity;

    public ShapeChangeListener(ARulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShapeChanged(ArMeasureShape shape) {
        activity.onRenderHook();
    }
}
