/*
 * AR overlay that morphs a prism shape toward a copy rebuilt from its base points and fades it in
 * or out depending on taps. Each draw steps alpha and morph progress by 0.1, re-centers the
 * delegate and sample points from the morphed world points, then draws through the parent.
 * updateFadeState chooses fading in or out by whether a tap touches the outline and tells the UI
 * bridge on each switch. It also runs the done action when at least four anchors are untracked or
 * off screen.
 */
package unnamed;

import android.graphics.Canvas;

import com.google.ar.core.Plane;
import com.google.ar.core.PoseUtils;
import com.google.ar.core.Session;
import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.ar.DepthSensingActivity;
import com.alreno.aruler.ar.MainUiBridge;

import java.util.ArrayList;
import java.util.List;

public final class FadeArOverlay extends RulerPolygon {
    /**
     * Changed in place by draw: its world points and height are interpolated toward the target.
     */
    public final PrismShape sourceShape;
    /**
     * Built in the constructor from the source's base points, height and a cloned pose, so the
     * pose object is not shared with the source.
     */
    public PrismShape targetShape;
    /**
     * Rises from 0 by 0.1 per draw until draw clamps it at 1.
     */
    public float morphProgress;
    public final Action2 onDone;
    /**
     * When true, draw shows the shape fully opaque with a plain stroke and skips fading and
     * morphing.
     */
    public boolean finished2;
    public FadeState fadeState;
    /**
     * Stepped by 0.1 each frame; a step can carry it just past 1 or below 0 before the next draw
     * clamps it.
     */
    public float alpha;
    public MainUiBridge listener;
    /** Set once a tap has fixed the tracked shape; the notifier hears of it. */
    public boolean fixed;
    public ShapeTypeNotifier notifier;

    public FadeArOverlay(DepthSensingActivity context, ViewContext ctx,
                         PrismShape sourceShape, Action2 onDone) {
        super(context, ctx);
        resetColors();
        this.finished2 = false;
        this.morphProgress = 0.0F;
        this.alpha = 0.0F;
        this.sourceShape = sourceShape;

        // Copies the base points into the point type the PrismShape constructor takes.
        Point2d2[] dense =
                new Point2d2[sourceShape.basePoints.size()];
        for (int i = 0; i < sourceShape.basePoints.size(); i++) {
            Vec2 p = sourceShape.basePoints.get(i);
            dense[i] = new Point2d2(p.x, p.y);
        }
        this.targetShape = new PrismShape(
                dense, sourceShape.height, PoseUtils.clone(sourceShape.pose));

        this.morphProgress = 0.0F;
        this.onDone = onDone;
        // Starts by fading in, with the type synced to that state.
        this.fadeState = FadeState.FADE_IN;
        syncTypeToState();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!initialized) {
            return;
        }
        PrismShape atStart = this.sourceShape;
        if (this.finished2) {
            delegate.setAlphaAll(1.0F);
            setAlphaAll(1.0F);
            strokePaint.setPathEffect(null);
        } else {
            if (this.fadeState == FadeState.FADE_IN) {
                if (this.alpha < 1.0F) {
                    this.alpha += 0.1F;
                } else
                    this.alpha = 1.0F;
            } else {
                if (alpha > 0.0F)
                    this.alpha -= 0.1F;
                else
                    this.alpha = 0.0F;
            }

            float f = this.morphProgress;
            // Each world point moves to a lerp between its current position and the target's at
            // progress f. Because the source is overwritten every frame, the points close in
            // faster than linearly. The target needs at least as many world points as the source.
            if (f < 1.0F) {
                PrismShape b = this.targetShape;

                for (int i = 0; i < atStart.worldPoints.size(); i++) {
                    atStart.worldPoints.set(i,
                            Vector3.lerp(atStart.worldPoints.get(i), b.worldPoints.get(i), f));
                }

                // Same blend for height; for example, f = 0.5, target 2 and current 1 give 1.5.
                atStart.height = b.height * f + (1.0F - f) * atStart.height;

                ArrayList points = this.sourceShape.worldPoints;
                delegate.setPoints(points);
                this.pointList = delegate.getCenteredPoints();
                // Sample points are copied from the delegate's transformed points after setPoints,
                // so they follow this frame's morph.
                this.samplePoints = new Vector3[this.pointList.size()];

                for (int j = 0; j < this.samplePoints.length; j++) {
                    this.samplePoints[j] = new Vector3(this.delegate.transformedPoints.get(j));
                }

                this.centerPoint = new Vector3(this.delegate.getLastPoint());
                // The top is placed along the plane normal, scaled by the current morphed height.
                updateCurrentPoint(toAnchorDirection(getPlaneNormal().unitScaled(this.sourceShape.height)));
                onFrameEnd();
                this.morphProgress += 0.1F;
            } else {
                // Clamped so that later frames stop morphing.
                this.morphProgress = 1.0F;
            }

            // Alpha goes to both the delegate and the overlay whether or not the morph has
            // finished.
            this.delegate.setAlphaAll(this.alpha);
            this.setAlphaAll(this.alpha);
        }

        // Parent drawing runs on every path once the overlay is initialized.
        super.draw(canvas);
    }

    @Override
    public final void startFromPlane(DepthSensingActivity ctx, Session session, Plane plane0, List<Vector3> refPoints, float scale) {
        super.startFromPlane(ctx, session, plane0, refPoints, scale);
        // Delegate colors are reset after the parent has set up from the plane.
        delegate.resetColors();
    }

    public final void updateFadeState(Vec2 point) {
        // A tap on the outline keeps or resumes fading in; the bridge hears of it only on a switch
        // from fading out.
        if (this.touchesOutline(point)) {
            boolean wasFadingOut = this.fadeState == FadeState.FADE_OUT;
            this.fadeState = FadeState.FADE_IN;
            if (wasFadingOut) {
                MainUiBridge listener;
                if ((listener = this.listener) != null) {
                    listener.setTrackingMode(CVPCTrackingActivity.ShapeType.PRISM);
                }
            }
        } else {
            boolean wasFadingIn = this.fadeState == FadeState.FADE_IN;
            this.fadeState = FadeState.FADE_OUT;

            // Counts both the overlay's sample anchors and the delegate's projected points; for
            // example, 2 + 2 reaches the limit of 4.
            int outsideCorners = 0;

            for (int i = 0; i < this.sampleAnchors.length; ++i) {
                Segment anchor = this.sampleAnchors[i];
                if (!anchor.tracked || !ArMeasureShape.isOnScreen(anchor)) {
                    ++outsideCorners;
                }
            }

            for (int i = 0; i < this.delegate.projectedPoints.size(); ++i) {
                Segment anchor = this.delegate.projectedPoints.get(i);
                if (!anchor.tracked || !ArMeasureShape.isOnScreen(anchor)) {
                    ++outsideCorners;
                }
            }

            // Runs on every tap off the outline while the count is 4 or more, not just the first.
            if (outsideCorners >= 4) {
                Action2 done = this.onDone;
                if (done != null) {
                    done.run();
                }
            }

            // The tracking UI is reset only on a switch from fading in to fading out.
            if (wasFadingIn) {
                MainUiBridge bridge;
                if ((bridge = this.listener) != null) {
                    bridge.resetTrackingUi();
                }
            }
        }
    }

    public enum FadeState {
        FADE_IN,
        FADE_OUT
    }
}
