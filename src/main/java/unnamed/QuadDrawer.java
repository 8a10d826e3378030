/*
 * Draws each fading candidate segment of the target overlay as a screen-space line, and drops the
 * candidate from the overlay's list once it has faded out.
 */
package unnamed;

import android.graphics.Canvas;

import java.util.function.Consumer;

/** Draws one candidate segment of the target overlay, fading it; a faded one leaves the list. */
public final class QuadDrawer implements Consumer<TargetOverlay.Candidate> {
    public final TargetOverlay overlay;
    public final Canvas canvas;

    public QuadDrawer(TargetOverlay overlay, Canvas canvas) {
        this.overlay = overlay;
        this.canvas = canvas;
    }

    @Override
    public final void accept(TargetOverlay.Candidate candidate) {
        // A candidate without both ends is skipped and keeps its alpha, so it never fades.
        if (candidate == null || candidate.start == null || candidate.end == null) return;
        Segment a = ArMeasureShape.projectPoint(candidate.start);
        Segment b = ArMeasureShape.projectPoint(candidate.end);
        // Alpha 1.0 draws at 255; the paint is shared, so each candidate sets its own alpha before
        // drawing.
        overlay.linePaint.setAlpha((int) (255 * candidate.alpha));
        canvas.drawLine(a.point.x, a.point.y, b.point.x, b.point.y, overlay.linePaint);
        // Losing 0.05 per draw, a candidate that starts at 1.0 disappears after about twenty
        // draws.
        candidate.alpha -= 0.05F;
        if (candidate.alpha <= 0.0F) overlay.candidates.remove(candidate);
    }
}
