package unnamed;

import android.app.Activity;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.MainUiBridge;

/** Tells the screen which kind of object a tracker has fixed (quad, circle or prism). */
public final class ShapeTypeNotifier {
    public final Activity activity;
    public final MainUiBridge bridge;

    public ShapeTypeNotifier(Activity activity, MainUiBridge bridge) {
        this.activity = activity;
        this.bridge = bridge;
    }

    public final void onShapeFixed(CVPCTrackingActivity.ShapeType shapeType) {
        if (bridge != null) bridge.setTrackingMode(shapeType);
    }
}
