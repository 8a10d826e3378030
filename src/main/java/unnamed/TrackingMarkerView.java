/*
 * Tracked polygon marker for the tracking activity. It starts fully transparent in the FADE_IN
 * state and keeps a cloned working copy of the tracked polygon. A tap inside the projected polygon
 * switches it to FADE_IN and, if it was faded out, tells the UI bridge to track that shape type. A
 * tap outside switches it to FADE_OUT, calls the lost listener when at least two projected points
 * are untracked or off screen, and resets the tracking UI if it had been faded in.
 */
package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.MainUiBridge;

public class TrackingMarkerView extends PolygonMeasurement {
    public boolean active;
    public MainUiBridge callback;
    public final Action2 lostListener;
    public final CurvePointSampler initialState;
    public FadeState fadeState;
    public PoseCandidate currentState;
    public float offsetX;
    public float offsetY;
    public boolean fixed;
    public boolean filled;
    public ShapeTypeNotifier notifier;

    public enum FadeState {
        FADE_IN,
        FADE_OUT
    }

    public TrackingMarkerView(CVPCTrackingActivity cVPCTrackingActivity, ViewContext viewContext, CurvePointSampler trackedPolygon, Action2 lostCallback) {
        super(cVPCTrackingActivity, viewContext);
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.active = false;
        this.initialState = trackedPolygon;
        // The clone lets currentState change while initialState keeps supplying the shape type for
        // the UI bridge.
        this.currentState = trackedPolygon.clone();
        this.offsetX = 0.0f;
        this.lostListener = lostCallback;
        this.fadeState = FadeState.FADE_IN;
        setAlphaAll(0f);
        onFrameEnd();
    }

    public final void handleTap(Vec2 vec2) {
        if (ArMeasureShape.isPointInPolygon(this.projectedPoints, vec2.x, vec2.y)) {
            boolean wasFadedOut = this.fadeState == FadeState.FADE_OUT;
            this.fadeState = FadeState.FADE_IN;
            if (wasFadedOut) {
                MainUiBridge mainUiBridge = this.callback;
                if (mainUiBridge != null) {
                    mainUiBridge.setTrackingMode(this.initialState.getShapeType());
                    return;
                }
                return;
            }
            return;
        }
        boolean wasFadedIn = this.fadeState == FadeState.FADE_IN;
        this.fadeState = FadeState.FADE_OUT;
        int index = 0;
        // count segments that are not tracked or lie off screen
        int lostCount = 0;
        while (true) {
            if (index >= this.projectedPoints.size()) {
                break;
            }
            if (!this.projectedPoints.get(index).tracked || !ArMeasureShape.isOnScreen(this.projectedPoints.get(index))) {
                lostCount++;
            }
            index++;
        }
        // For example, four points with one untracked and one off screen give 2 and fire the
        // listener; one lost point does not.
        if (lostCount >= 2) {
            Action2 action2 = this.lostListener;
            if (action2 != null) {
                action2.run();
            }
        }
        if (wasFadedIn) {
            MainUiBridge mainUiBridge2 = this.callback;
            if (mainUiBridge2 != null) {
                this.initialState.getShapeType();
                mainUiBridge2.resetTrackingUi();
            }
        }
    }
}
