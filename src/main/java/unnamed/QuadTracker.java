package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.MainUiBridge;

/**
 * A rectangle found by autodetect, followed on the floor until the user fixes it with a tap. A
 * tap outside it, once two of its corners are lost from view, gives it up.
 */
public final class QuadTracker extends PolygonMeasurement {
    public final CurvePointSampler detector;
    public final QuadTrackerListener lostListener;
    public boolean fixed;
    public boolean filled;
    public ShapeTypeNotifier notifier;
    public MainUiBridge callback;

    public QuadTracker(CVPCTrackingActivity activity, ViewContext viewContext, CurvePointSampler quad,
                       QuadTrackerListener lostListener) {
        super(activity, viewContext);
        this.detector = quad;
        this.lostListener = lostListener;
        this.notifier = new ShapeTypeNotifier(activity, activity.uiBridge);
        measureType = RulerType.RECTANGLE;
        syncTypeToState();
    }

    public final void handleTap(Vec2 tap) {
        if (fixed || isPointInPolygon(projectedPoints, tap.x, tap.y)) return;
        int lost = 0;
        for (Segment s : projectedPoints) {
            if (!s.visible || !isOnScreen(s)) lost++;
        }
        if (lost >= 2 && lostListener != null) lostListener.a();
    }

    /** The camera moved: the corners' screen points follow on the next frame. */
    public final void updateMatrices() {
        onFrameEnd();
    }
}
