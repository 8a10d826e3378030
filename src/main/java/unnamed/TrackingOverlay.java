/*
 * Circle measure view that follows a tracked shape candidate and turns taps into fade-state
 * changes. A tap inside the projected outline fades the view in; on a switch from fading out, it
 * also tells the main UI bridge the shape type. A tap outside fades it out and resets the tracking
 * UI on a switch from fading in. When two or more segments are hidden or off screen, it also runs
 * the lost callback.
 */
package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.MainUiBridge;

public class TrackingOverlay extends CircleMeasureView {
    public final Action2 lostListener;
    public MainUiBridge listener;
    /** Set once a tap has fixed the tracked shape; the notifier hears of it. */
    public boolean fixed;
    public ShapeTypeNotifier notifier;
    public final CircleShape baseState;
    public float alphaValue = 0.0f;
    public float scaleValue = 0.0f;
    public boolean isAnimating;
    public PoseCandidate currentState;
    public FadeState fadeState;

    public enum FadeState {
        FADE_IN,
        FADE_OUT
    }

    public TrackingOverlay(CVPCTrackingActivity context, ViewContext viewContext, CircleShape baseState, Action2 lostCallback) {
        super(context, viewContext);
        // Starts fully transparent and fading in, with currentState taken from baseState.clone().
        setAlphaAll(0f);
        this.isAnimating = false;
        this.baseState = baseState;
        this.currentState = baseState.clone();
        this.alphaValue = 0.0f;
        this.lostListener = lostCallback;
        this.fadeState = FadeState.FADE_IN;
        onFrameEnd();
    }

    public void handleTouch(Vec2 touchPoint) {
        boolean stateChanged;
        if (ArMeasureShape.isPointInPolygon(this.projectedPoints, touchPoint.x, touchPoint.y)) {
            stateChanged = this.fadeState == FadeState.FADE_OUT;
            this.fadeState = FadeState.FADE_IN;
            // Repeated inside taps while already fading in notify nothing, as does any tap when no
            // bridge is set.
            if (!stateChanged || this.listener == null) {
                return;
            }
            this.listener.setTrackingMode(this.baseState.getShapeType());
            return;
        }
        stateChanged = this.fadeState == FadeState.FADE_IN;
        this.fadeState = FadeState.FADE_OUT;
        int outsideCount = 0;
        // Counts segments that are hidden or off screen. Two or more run the lost listener
        // on every such touch, not only on a state change.
        for (int visibleCircleCount = 0; visibleCircleCount < this.projectedPoints.size(); visibleCircleCount++) {
            if (!this.projectedPoints.get(visibleCircleCount).visible || !ArMeasureShape.isOnScreen(this.projectedPoints.get(visibleCircleCount))) {
                outsideCount++;
            }
        }
        // Two or more hidden or off-screen segments count as a lost shape; for example, a quad
        // with two segments off screen triggers the lost callback.
        if (outsideCount >= 2) {
            Action2 action = this.lostListener;
            if (action != null) {
                action.run();
            }
        }
        // Only the switch from fading in to fading out resets the tracking UI.
        if (!stateChanged || this.listener == null) {
            return;
        }
        this.baseState.getShapeType();
        this.listener.resetTrackingUi();
    }
}
