package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The pulse that marks a shape's points on their plane for a few seconds after it starts: one
 * fading disc per point (FIRST) or rings spreading out from it.
 */
public final class PlaneHighlightOverlay {
    public enum PulseMode {FIRST, RINGS}

    /** The time (as a fraction of the pulse) a ring takes to spread. */
    public static final float RING_SPREAD = 0.5f;

    public final ArMeasureShape tracker;
    public final long startTime = System.currentTimeMillis();
    public float baseAlpha = 120.0f;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint[] ringPaints = new Paint[3];

    public PlaneHighlightOverlay(ArMeasureShape tracker) {
        this.tracker = tracker;
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < ringPaints.length; i++) {
            ringPaints[i] = new Paint(strokePaint);
        }
    }
}
