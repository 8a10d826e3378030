/*
 * Draws one measurement shape (its points, measured values and type) onto an Android Canvas, using
 * paints and dimensions that all instances share. Every helper picks one of two modes by comparing
 * the canvas width with a fixed normalized width: that width uses the scaled paints and sizes, and
 * any other width uses the base paints with offsets derived by applyScale. updateScale sets the
 * base dimensions and calls rebuildPaints under the shared lock. scheduleScale defers applyScale
 * until rebuildPaints has run at least once. draw dispatches on shapeType to outline, vertex,
 * label and index-box helpers, and each label shows a value multiplied by the unit scale with a
 * units suffix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alreno.aruler.AppData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-measurement overlay renderer.
 * Owns scaled paints and point labels for one shape.
 */
public class MeasureOverlay {

    /**
     * The canvas width that selects the scaled mode in every draw helper, and the numerator of
     * applyScale's factor; a 1000x500 canvas with uiScale 1 gives a factor of 2000/1000 = 2.
     */
    private static final int POINT_LABEL_NORMALIZED_CANVAS_WIDTH = 2000;

    // ── Base paints ────────────────────────────────────────────────────────
    public static final Paint rectStrokePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint rectFillPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint circleStrokePaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint circleFillPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint lineStrokePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint darkTextPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint whitePaint          = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint shadowPaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint shadowLightPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint textPaintSecondary  = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint highlightStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint highlightTextPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // Only colours, styles and alpha are set here; stroke widths and text sizes are set later
        // by rebuildPaints and applyScale, so until then the paints keep whatever sizes a new
        // Paint starts with.
        shadowPaint.setColor(Color.GRAY);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Alpha 155 of 255 gives a partly see-through grey, used to fill volume outlines and the
        // cylinder disc.
        shadowPaint.setAlpha(155);

        shadowLightPaint.setColor(Color.GRAY);
        shadowLightPaint.setStyle(Paint.Style.FILL);
        // This very faint grey is painted four times by drawHeap over nested rings, so the overlap
        // darkens toward the centroid.
        shadowLightPaint.setAlpha(50);

        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        rectStrokePaint.setColor(Color.WHITE);
        rectStrokePaint.setStyle(Paint.Style.STROKE);
        rectFillPaint.setColor(Color.BLACK);
        rectFillPaint.setStyle(Paint.Style.FILL);

        circleFillPaint.setStyle(Paint.Style.FILL);
        circleFillPaint.setColor(Color.WHITE);

        darkTextPaint.setColor(Color.BLACK);
        textPaintSecondary.setColor(Color.BLACK);

        circleStrokePaint.setColor(Color.BLACK);
        circleStrokePaint.setStyle(Paint.Style.STROKE);

        lineStrokePaint.setColor(Color.BLACK);
        lineStrokePaint.setStyle(Paint.Style.STROKE);

        highlightStrokePaint.setColor(Color.BLACK);
        highlightStrokePaint.setStyle(Paint.Style.STROKE);
    }

    // ── Default dimensions ──────────────────────────────────────────────────
    public static final float baseAngleRadius = ArMeasureShape.touchRadiusLarge * 0.75f * 1.8518518f;
    public static final float baseArcRadius   = ArMeasureShape.touchRadius * 1.8518518f;

    /**
     * These defaults equal the multipliers in updateScale, so a factor of 1 leaves every value as
     * first set.
     */
    public static float strokeWidth   = 3f;
    public static float textSize      = 22f;
    /**
     * textSizeInt is the truncated textSize, and sizes only the index-number paints
     * textPaintSecondary and scaledTextPaint.
     */
    public static int   textSizeInt   = 22;
    public static float circleRadius  = 5f;
    public static float rectHalfSize  = 8f;
    public static float textOffsetBase = 100f / 3f;
    public static float angleRadius   = baseAngleRadius;
    public static float arcRadius     = baseArcRadius;

    // ── Scaled paints ──────────────────────────────────────────────────────
    public static Paint scaledCirclePaint;
    /**
     * These are copies made by rebuildPaints, so applyScale can resize them without touching the
     * base paints; they stay null until the first rebuildPaints, and applyScale dereferences them.
     */
    public static Paint scaledRectPaint;
    public static Paint scaledTextPaint;
    /**
     * Its only role shown here is as a flag: non-null means rebuildPaints has run, which
     * scheduleScale checks before it calls applyScale directly.
     */
    public static Paint initPaint;

    /**
     * Radii for the scaled mode, computed by applyScale as the base sizes times its factor.
     */
    public static float scaledCircleRadius;
    public static float scaledRectHalfSize;
    public static float textGap;           // label Y-offset for canvas-pixel rendering
    public static float angleRadiusLocal;  // angle label distance for canvas-pixel rendering
    public static float arcRadiusLocal;    // arc radius for canvas-pixel rendering

    // ── Synchronisation ────────────────────────────────────────────────────
    public static final Object lock = new Object();
    /**
     * Every constructor overwrites this shared field, so all overlays format their labels with the
     * unit system current when the newest one was made.
     */
    public static UnitSystem unitSystem;
    /**
     * Holds at most one deferred applyScale; a second scheduleScale before the paints exist
     * replaces it, so only the latest size is applied.
     */
    public static PendingAction pendingAction = null;
    /** The overlay picked on the plan, if any. */
    public static MeasureOverlay selected;

    // ── Per-instance shape state ────────────────────────────────────────────
    @SerializedName("b") public RulerType shapeType;
    /** minX [0], minY [1], maxX [2], maxY [3] */
    @SerializedName("c") public final float[] bounds = new float[4];
    /**
     * Edge labels and drawMaxLabel pair values.get(i) with the edge from point i to point i+1,
     * while other types read fixed slots: index 0, index 1, the last entry or size minus 4.
     */
    @SerializedName("d") public List<Vec2> points;
    @SerializedName("e") public List<Float> values;
    /**
     * closed and filled matter only in isSolidShape, and only for polytypes that have an area.
     */
    @SerializedName("f") public boolean closed;
    @SerializedName("g") public boolean filled;
    /**
     * The number that drawPointIndex prints inside its boxed marker.
     */
    @SerializedName("a") public int pointLabel;

    /**
     * Scratch objects reused on each draw so drawing allocates fewer objects; transient keeps Gson
     * from serializing them.
     */
    public final transient Path path = new Path();
    public final transient Vec2 centroid = new Vec2();
    public final transient Rect labelBounds = new Rect();
    /**
     * Supplies the hideLabels switch that draw and drawCircleShape consult.
     */
    public final transient ViewContext settings;

    public MeasureOverlay(ViewContext settings) {
        // Refreshes the shared unit system that all instances use.
        unitSystem = UnitFormat.current();
        this.settings = settings;
        values = new ArrayList<>();
        points = new ArrayList<>();
        // shapeType is left null here, and draw and isSolidShape both dereference it, so it must
        // be assigned before either is called.
        closed = filled = false;
    }

    public static void scheduleScale(final int width, final int height) {
        synchronized (lock) {
            // A null initPaint means the scaled paints do not exist yet, so the width and height
            // are captured in a closure that rebuildPaints runs later; the whole check-and-store
            // happens under lock.
            if (initPaint == null) {
                pendingAction = new PendingAction() {
                    @Override
                    public final void run() {
                        applyScale(width, height);
                    }
                };
            } else {
                applyScale(width, height);
            }
        }
    }

    /** Draws a vertex circle; the scaled variant is used when {@code width == POINT_LABEL_NORMALIZED_CANVAS_WIDTH}. */
    public static void drawPoint(Canvas canvas, Vec2 p) {
        // The white disc is drawn first and the ring over it, so the outline stays visible on any
        // background.
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        Paint fill = circleFillPaint;
        if (isScaled) {
            canvas.drawCircle(p.x, p.y, scaledCircleRadius, fill);
            canvas.drawCircle(p.x, p.y, scaledCircleRadius, scaledCirclePaint);
        } else {
            canvas.drawCircle(p.x, p.y, circleRadius, fill);
            canvas.drawCircle(p.x, p.y, circleRadius, circleStrokePaint);
        }
    }

    /** Draws a square marker rotated along {@code direction}. */
    public static void drawDirectionMarker(Canvas canvas, float cx, float cy, Vec2 direction) {
        // save and restore confine the rotation to this one square, so later drawing on the same
        // canvas is not turned.
        canvas.save();
        Vec2 n = direction.normalized();
        // Converts the direction to degrees for Canvas.rotate; for example, a direction of (0,1)
        // gives 90.
        float angleDeg = (float) (Math.atan2(n.y, n.x) * 180.0 / Math.PI);

        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        float h = isScaled ? scaledRectHalfSize : rectHalfSize;
        RectF rect = new RectF(cx - h, cy - h, cx + h, cy + h);
        canvas.rotate(angleDeg, cx, cy);
        // A black square is filled first, then outlined with the white base stroke or its scaled
        // copy.
        canvas.drawRect(rect, rectFillPaint);
        canvas.drawRect(rect, isScaled ? scaledRectPaint : rectStrokePaint);
        canvas.restore();
    }

    /** Label centred horizontally at {@code cx, cy}. When {@code offset} is {@code true}, the label is moved below the anchor. */
    public static void drawLabel(Canvas canvas, float cx, float cy, boolean offset, String text) {
        // In scaled mode the gap is the unscaled textOffsetBase; otherwise it is textGap, which
        // applyScale sets by dividing by the factor.
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        float yOff = isScaled ? textOffsetBase : textGap;
        Paint p = isScaled ? highlightTextPaint : darkTextPaint;
        Rect r = new Rect();
        p.getTextBounds(text, 0, text.length(), r);
        // With offset false the baseline sits at cy minus the gap, above the anchor. With offset
        // true it sits at cy plus the text height plus the gap, below the anchor. For example, cy
        // 100, height 20 and gap 10 give a baseline of 90 or 130.
        float y = offset ? (cy + r.height() + 2.0f * yOff) : cy;
        // Subtracting half the measured width centres the text horizontally on cx.
        canvas.drawText(text, cx - r.width() * 0.5f, y - yOff, p);
    }

    /**
     * Pushes the current dimensions onto the base paints, then copies them into the scaled paints;
     * the copies must come after the setters so they start with the new widths. Running it after
     * applyScale also resets highlightStrokePaint and highlightTextPaint to unscaled sizes, so
     * applyScale must run again for the scaled mode.
     */
    public static void rebuildPaints() {
        lineStrokePaint.setStrokeWidth(strokeWidth);
        highlightStrokePaint.setStrokeWidth(strokeWidth);
        circleStrokePaint.setStrokeWidth(strokeWidth);
        rectStrokePaint.setStrokeWidth(strokeWidth);
        darkTextPaint.setTextSize(textSize);
        textPaintSecondary.setTextSize(textSizeInt);
        highlightTextPaint.setColor(Color.BLACK);
        highlightTextPaint.setTextSize(textSize);

        scaledCirclePaint  = new Paint(circleStrokePaint);
        scaledRectPaint    = new Paint(rectStrokePaint);
        scaledTextPaint    = new Paint(textPaintSecondary);

        // initPaint is created before the pending action runs, so any scheduleScale call from now
        // on applies at once instead of deferring.
        initPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint.setColor(Color.BLACK);

        // The deferred applyScale runs only now that the scaled copies exist, and is then cleared
        // so it runs only once.
        PendingAction action = pendingAction;
        if (action != null) {
            action.run();
            pendingAction = null;
        }
    }

    /** Rescales all default dimensions by the given size, then rebuilds paints. */
    public static void updateScale(int scaleFactorPercent) {
        // If scaleFactorPercent equals referenceSize.x and uiScale is 1, the factor is 1 and every
        // dimension returns to its default.
        float scaleFactor = (scaleFactorPercent / ArMeasureShape.referenceSize.x) * BuildFlags.uiScale;

        strokeWidth        = 3f  * scaleFactor;
        textSize           = 22f * scaleFactor;
        // Truncates rather than rounds: 22 times 1.5 gives 33, and 22 times 1.1 gives 24.2, which
        // becomes 24.
        textSizeInt        = (int) textSize;
        circleRadius       = 5f  * scaleFactor;
        rectHalfSize       = 8f  * scaleFactor;
        textOffsetBase     = (100f / 3f) * scaleFactor;
        angleRadius        = baseAngleRadius * scaleFactor;
        arcRadius     = baseArcRadius * scaleFactor;

        // The dimension writes above happen outside the lock; only rebuilding the paints and
        // running the pending action are guarded.
        synchronized (lock) {
            rebuildPaints();
        }
    }

    /** Scales the normalized-canvas paints for a canvas of the given size and stores the derived local values. Does not touch view fields. */
    public static void applyScale(int canvasWidth, int canvasHeight) {
        // The longer side sets the factor: a 1000x1500 canvas with uiScale 1 gives 2000/1500,
        // about 1.33.
        int maxSide = Math.max(canvasWidth, canvasHeight);
        float scale = POINT_LABEL_NORMALIZED_CANVAS_WIDTH / (float) maxSide * BuildFlags.uiScale;

        highlightStrokePaint.setStrokeWidth(strokeWidth * scale);
        scaledCirclePaint.setStrokeWidth(strokeWidth * scale);
        scaledRectPaint.setStrokeWidth(strokeWidth * scale);
        highlightTextPaint.setTextSize(textSize * scale);
        scaledTextPaint.setTextSize(textSizeInt * scale);

        // Sizes for the normalized canvas are multiplied by the factor, while the offsets below
        // are divided by it for drawing at canvas-pixel size.
        scaledCircleRadius = circleRadius * scale;
        scaledRectHalfSize = rectHalfSize * scale;
        // For example, an offset base of 33.3 with a factor of 2 gives a textGap of about 16.7.
        textGap            = textOffsetBase / scale;
        angleRadiusLocal   = angleRadius / scale;
        arcRadiusLocal     = arcRadius / scale;
    }

    // ── Geometry ───────────────────────────────────────────────────────────

    public final void computeBounds(List<Vec2> p) {
        // Seeding with the extremes lets the first point set all four values; an empty list leaves
        // the minimums above the maximums.
        bounds[0] = bounds[1] = Float.MAX_VALUE;
        bounds[2] = bounds[3] = -Float.MAX_VALUE;
        for (Vec2 v : p) {
            if (v.x < bounds[0]) bounds[0] = v.x;
            if (v.y < bounds[1]) bounds[1] = v.y;
            if (v.x > bounds[2]) bounds[2] = v.x;
            if (v.y > bounds[3]) bounds[3] = v.y;
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────────

    public final boolean isSolidShape() {
        // A true result makes drawOutline and drawHeap add the index box through drawMaxLabel.
        return (shapeType.isPolytypeWithArea() && this.closed && this.filled)
                || shapeType.isVolumeType()
                || shapeType.isWallType()
                || shapeType == RulerType.HEAP;
    }

    /**
     * draw is synchronized on the instance, the same monitor as setPoints, so the point list
     * cannot be swapped in the middle of a draw. Each case reads points by index, so an empty list
     * throws. A type with no case here draws nothing.
     */
    public final synchronized void draw(Canvas canvas) {
        switch (shapeType) {
            case WALL:
            case RECTANGLE:
            case CUBE:
            case VOLUME:
            case POLYGON:
            case POLYLINE: {
                drawOutline(canvas);
                drawVertices(canvas);
                if (!settings.hideLabels) drawEdgeLabels(canvas);
                break;
            }
            case DOT: {
                // DOT gets a round marker; HEIGHT passes vertical, which gives a square marker
                // instead. Both label from values.get(0).
                drawDimension(canvas, points.get(0), AppData.dotLabelPrefix, false);
                break;
            }
            case HEIGHT: {
                drawDimension(canvas, points.get(0), AppData.heightLabelPrefix, true);
                break;
            }
            // Automatic shapes mark only the first and last points and show a single value, placed
            // at the second point.
            case AUTOPOLYLINE:
            case POLYLINE_3D:
            case AUTOWALL:
            case AUTOPOLYGON: {
                drawOutline(canvas);
                drawPoint(canvas, points.get(0));
                drawPoint(canvas, points.get(points.size() - 1));
                if (!settings.hideLabels) drawFirstLabel(canvas);
                break;
            }
            case AUTOVOLUME: {
                drawOutline(canvas);
                drawPoint(canvas, points.get(0));
                drawPoint(canvas, points.get(points.size() - 1));
                if (!settings.hideLabels) drawVolumeLabel(canvas);
                break;
            }
            case HEAP: {
                drawHeap(canvas);
                drawVertices(canvas);
                break;
            }
            // ANGLE and EDGE draw their labels even when hideLabels is set, and HEAP draws no text
            // labels at all.
            case ANGLE: {
                drawOutline(canvas);
                drawVertices(canvas);
                drawAngle(canvas);
                break;
            }
            case EDGE: {
                drawOutline(canvas);
                drawVertices(canvas);
                drawEdgeLabels(canvas);
                break;
            }
            case CIRCLE: {
                drawCircleShape(canvas, false, false, !settings.hideLabels);
                break;
            }
            case CYLINDER: {
                drawCircleShape(canvas, true, true, !settings.hideLabels);
                break;
            }
        }
    }

    public final void drawAngle(Canvas canvas) {
        // Three points are needed: the first arm end, the vertex at index 1 and the second arm
        // end.
        if (points.size() <= 2) return;
        Vec2 p1 = points.get(0), c = points.get(1), p2 = points.get(2);
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;

        Vec2 v1 = p1.subtract(c);
        Vec2 v2 = p2.subtract(c);
        v1.normalize();
        v2.normalize();

        Vector3 av1 = new Vector3(v1.x, v1.y, 0);
        Vector3 av2 = new Vector3(v2.x, v2.y, 0);
        float rawAngle = av1.angleTo(av2);
        // angleTo is compared with 180, so it is read as degrees; a raw value of 270 is folded to
        // 90, and that folded value is what the label shows.
        float angle = (rawAngle < 180) ? rawAngle : (360 - rawAngle);

        // The raw angle sets the direction of the arc: below 180 counter-clockwise, otherwise
        // clockwise.
        ArMeasureShape.Direction dir = (rawAngle < 180) ? ArMeasureShape.Direction.CCW : ArMeasureShape.Direction.CW;
        float sa = v1.angle(), ea = v2.angle();

        // Gives the arc length in degrees from the start angle to the end angle in the chosen
        // direction. Clockwise from 30 to 120 gives 90, while clockwise from 30 to 10 gives 360 -
        // 20 = 340.
        float sweep = (dir == ArMeasureShape.Direction.CW)
                ? ((ea > sa) ? (ea - sa) : (360 - (sa - ea)))
                : ((ea > sa) ? (360 - (ea - sa)) : (sa - ea));

        // Rotating v1 by half the sweep, with the rotation matrix, gives the bisector direction,
        // where the label is placed.
        double halfRad = Math.toRadians((dir == ArMeasureShape.Direction.CW ? 0.5f : -0.5f) * sweep);
        Vec2 mid = new Vec2((float) (v1.x * Math.cos(halfRad) - v1.y * Math.sin(halfRad)),
                (float) (v1.x * Math.sin(halfRad) + v1.y * Math.cos(halfRad)));
        mid.normalize();
        // Scaled mode uses the full angleRadius, while other canvases use the local value that
        // applyScale divided by the factor.
        mid.scaleInPlace(isScaled ? angleRadius : angleRadiusLocal);

        Vec2 labelPoint = c.add(mid);
        // The label is rotated to the perpendicular of the bisector, so the text runs across the
        // arc instead of along the bisector.
        Vec2 n = new Vec2(-mid.y, mid.x);
        n.normalize();
        float labelAngle = (float) (Math.atan2(n.y, n.x) * 180.0 / Math.PI);

        // Arc
        float radius = isScaled ? arcRadius : arcRadiusLocal;
        RectF rect = new RectF();
        rect.set(c.x - radius, c.y - radius, c.x + radius, c.y + radius);
        // Canvas.drawArc takes a signed sweep, so a counter-clockwise arc is given as a negative
        // sweep from the start angle.
        canvas.drawArc(rect, sa, sweep * (dir == ArMeasureShape.Direction.CW ? 1 : -1), false,
                isScaled ? highlightStrokePaint : lineStrokePaint);

        // The folded angle is rounded to whole degrees for display.
        String text = Math.round(angle) + " \u00B0";

        float dx = labelPoint.x, dy = labelPoint.y;
        canvas.save();
        canvas.rotate(labelAngle, dx, dy);
        drawLabel(canvas, dx, dy, false, text);
        canvas.restore();
    }

    public final void drawFirstLabel(Canvas canvas) {
        // Shows the second stored value times the unit scale, anchored at the second point.
        String caption = AppData.autoLabelPrefix + UnitFormat.format(UnitFormat.scaleOf(unitSystem) * ListUtil.elementAt(1, values)) + ArMeasureShape.getUnitsFor(shapeType);
        Vec2 m = ListUtil.elementAt(1, points);
        drawLabel(canvas, m.x, m.y, false, caption);
    }

    public final void drawVolumeLabel(Canvas canvas) {
        // Uses the fourth value from the end, so a list of 6 values reads index 2; at least four
        // values are needed.
        int idx = values.size() - 4;
        String caption = AppData.autoLabelPrefix + UnitFormat.format(UnitFormat.scaleOf(unitSystem) * values.get(idx)) + ArMeasureShape.getUnitsFor(shapeType);
        Vec2 m = ListUtil.elementAt(1, points);
        drawLabel(canvas, m.x, m.y, false, caption);
    }

    public final void drawCircleShape(Canvas canvas, boolean drawShadow, boolean drawDirection, boolean drawLabel) {
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        // The middle point and the first point lie on opposite ends of a diameter. For example,
        // points (0,0) and (100,0) give a centre of (50,0), a radius of 50 and a label at (75,0).
        Vec2 c = points.get(points.size() / 2);
        Vec2 p1 = points.get(0);
        Vec2 center = Vec2.lerp(0.5f, c, p1);
        Vec2 labelMid = Vec2.lerp(0.5f, center, c);
        Vec2 dir = c.subtract(center);
        dir.normalize();

        float radius = c.distanceTo(center.x, center.y);
        if (drawShadow) {
            canvas.drawCircle(center.x, center.y, radius, shadowPaint);
        }
        canvas.drawCircle(center.x, center.y, radius, isScaled ? highlightStrokePaint : lineStrokePaint);
        canvas.drawLine(center.x, center.y, c.x, c.y, isScaled ? highlightStrokePaint : lineStrokePaint);

        canvas.save();
        float angle = (float) (Math.atan2(dir.y, dir.x) * 180.0 / Math.PI);
        // A radius pointing into the left half would draw upside-down text, so it is turned by 180
        // and vertical is passed to drawLabel, which moves the label below the line. A radius
        // pointing left at 180 becomes 0.
        boolean vertical = Math.abs(angle) > 90.0f;
        if (vertical) angle -= 180.0f;

        final String text;
        if (this.shapeType == RulerType.CYLINDER) {
            int idx = values.size() - 4;
            // The value is treated as a circumference and divided by 2π to get the radius; a value
            // of 6.2832 gives 1.0 before unit scaling. CYLINDER reads the fourth value from the
            // end, and CIRCLE reads the last.
            text = AppData.radiusLabelPrefix + (UnitFormat.format((float) (values.get(idx) * UnitFormat.scaleOf(unitSystem) / (2.0 * Math.PI))) + ArMeasureShape.getUnitsFor(shapeType));
        } else {
            int len = values.size() - 1;
            text = AppData.radiusLabelPrefix + UnitFormat.format((float) (values.get(len) / (2.0 * Math.PI) * UnitFormat.scaleOf(unitSystem))) + ArMeasureShape.getUnitsFor(shapeType);
        }

        float lx = labelMid.x, ly = labelMid.y;
        if (drawLabel) {
            canvas.rotate(angle, lx, ly);
            drawLabel(canvas, lx, ly, vertical, text);
        }
        canvas.restore();
        // A cylinder gets a square centre marker along its radius, and a circle gets a round
        // point; both get the index box at the first point.
        if (drawDirection) {
            drawDirectionMarker(canvas, center.x, center.y, dir);
        } else {
            drawPoint(canvas, center);
        }
        drawPointIndex(canvas, p1.x, p1.y);
    }

    public final void drawEdgeLabels(Canvas canvas) {
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        Paint tp = isScaled ? highlightTextPaint : darkTextPaint;
        Vec2 last = new Vec2(-10_000_000, -10_000_000);

        boolean alt = false;
        Rect b = new Rect();
        // Each edge i uses values.get(i), so values needs at least one fewer entry than points.
        for (int i = 0; i < points.size() - 1; i++) {
            Vec2 p1 = points.get(i), p2 = points.get(i + 1);
            Vec2 delta = Vec2.between(p1, p2);
            final float val = values.get(i);
            String text = UnitFormat.format(UnitFormat.scaleOf(unitSystem) * val).concat(ArMeasureShape.getUnitsFor(shapeType));

            canvas.save();
            float angle = (float) (Math.atan2(delta.y, delta.x) * 180.0 / Math.PI);
            boolean vertical = Math.abs(angle) > 90.0f;
            if (vertical) angle -= 180.0f;

            Vec2 mid = Vec2.lerp(0.5f, p1, p2);
            float lx = mid.x, ly = mid.y;
            canvas.rotate(angle, lx, ly);

            tp.getTextBounds(text, 0, text.length(), b);
            // A label whose midpoint lies within twice its text width of the previous label's
            // midpoint flips alt, so alternate crowded labels change sides. For example, with a
            // width of 40, midpoints 60 apart count as crowded.
            if (i > 0 && last.distanceTo(mid.x, mid.y) < b.width() * 2) {
                alt = !alt;
                float yOff = isScaled ? textOffsetBase : textGap;
                Paint p = isScaled ? highlightTextPaint : darkTextPaint;
                Rect r = new Rect();
                p.getTextBounds(text, 0, text.length(), r);
                if (alt) {
                    // This moves the label to the other side of its edge. For a flipped label
                    // drawLabel adds the height plus two gaps, so the net baseline is two gaps
                    // above ly; for an upright label the baseline lands the height plus one gap
                    // below ly instead of one gap above.
                    ly = vertical ? (ly - yOff * 3.0f - r.height()) : (ly + yOff * 2.0f + r.height());
                }
            } else {
                alt = false;
            }
            drawLabel(canvas, lx, ly, vertical, text);
            // The unshifted midpoint is stored, so the crowding test compares edge positions, not
            // shifted labels.
            last.x = mid.x;
            last.y = mid.y;
            canvas.restore();
        }
    }

    public final void drawHeap(Canvas canvas) {
        // Fills four rings at 25, 50, 75 and 100 percent of the way from the centroid to each
        // point, then strokes only the outer ring. With the centroid at (0,0), a point at (100,0)
        // gives ring vertices at x = 25, 50, 75 and 100.
        Path p = path;
        p.rewind();
        int size = points.size();
        // The path is rewound before this check, so with fewer than two points nothing is drawn
        // and the shared path is left empty.
        if (size < 2) return;

        Vec2 c = centroid;
        Vec2 first = points.get(0);
        c.x = first.x;
        c.y = first.y;
        for (int j = 1; j < size; j++) {
            Vec2 cur = points.get(j);
            c.x += cur.x;
            c.y += cur.y;
        }
        // Dividing the summed coordinates by the count gives the mean of all points as the
        // centroid.
        c.scaleInPlace(1.0f / size);

        for (int i = 0; i < size; i++) {
            Vec2 current = points.get(i);
            float x = c.x, y = c.y;
            if (i == 0) p.moveTo(x * 0.75f + current.x * 0.25f, y * 0.75f + current.y * 0.25f);
            else p.lineTo(x * 0.75f + current.x * 0.25f, y * 0.75f + current.y * 0.25f);
        }
        canvas.drawPath(p, shadowLightPaint);
        p.rewind();

        for (int i = 0; i < size; i++) {
            Vec2 current = points.get(i);
            float x = c.x, y = c.y;
            if (i == 0) p.moveTo(x * 0.5f + current.x * 0.5f, y * 0.5f + current.y * 0.5f);
            else p.lineTo(x * 0.5f + current.x * 0.5f, y * 0.5f + current.y * 0.5f);
        }
        canvas.drawPath(p, shadowLightPaint);
        p.rewind();

        for (int i = 0; i < size; i++) {
            Vec2 current = points.get(i);
            float x = c.x, y = c.y;
            if (i == 0) p.moveTo(x * 0.25f + current.x * 0.75f, y * 0.25f + current.y * 0.75f);
            else p.lineTo(x * 0.25f + current.x * 0.75f, y * 0.25f + current.y * 0.75f);
        }
        canvas.drawPath(p, shadowLightPaint);
        p.rewind();

        for (int i = 0; i < size; i++) {
            Vec2 current = points.get(i);
            if (i == 0) p.moveTo(current.x, current.y);
            else p.lineTo(current.x, current.y);
        }
        canvas.drawPath(p, shadowLightPaint);

        Paint stroke = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH ? highlightStrokePaint : lineStrokePaint;
        canvas.drawPath(p, stroke);

        if (isSolidShape()) drawMaxLabel(canvas);
    }

    public final void drawVertices(Canvas canvas) {
        // Markers face +x by default; cube and rectangle turn them along the first edge, so they
        // need at least two points. Only volume types draw the square markers that use this
        // direction.
        Vec2 dir = new Vec2(1.0f, 0.0f);
        if (shapeType == RulerType.CUBE || shapeType == RulerType.RECTANGLE) {
            dir = points.get(1).subtract(points.get(0));
        }
        for (int i = 0; i < points.size(); i++) {
            Vec2 current = points.get(i);
            if (shapeType.isVolumeType()) {
                drawDirectionMarker(canvas, current.x, current.y, dir);
            } else {
                drawPoint(canvas, current);
            }
        }
    }

    public final void drawOutline(Canvas canvas) {
        Path p = path;
        p.rewind();
        // The path joins consecutive points and is never closed explicitly, so a closed outline
        // depends on the point list itself.
        for (int i = 0; i < points.size(); i++) {
            Vec2 current = points.get(i);
            if (i == 0) p.moveTo(current.x, current.y);
            else        p.lineTo(current.x, current.y);
        }

        // Volume types get a translucent fill under the stroke, and the fill is drawn first so the
        // stroke stays on top.
        if (shapeType.isVolumeType()) {
            canvas.drawPath(p, shadowPaint);
        }

        Paint stroke = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH ? highlightStrokePaint : lineStrokePaint;
        canvas.drawPath(p, stroke);

        if (isSolidShape()) {
            drawMaxLabel(canvas);
        }
    }

    public final void drawDimension(Canvas canvas, Vec2 loc, String symbol, boolean vertical) {
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        float h      = isScaled ? scaledRectHalfSize : rectHalfSize;
        Paint tp     = isScaled ? highlightTextPaint : darkTextPaint;

        if (vertical) {
            drawDirectionMarker(canvas, loc.x, loc.y, new Vec2(1.0f, 0.0f));
        } else {
            drawPoint(canvas, loc);
        }

        String text = new StringBuilder(symbol)
                .append(UnitFormat.format(UnitFormat.scaleOf(unitSystem) * values.get(0)))
                .append(ArMeasureShape.getUnitsFor(shapeType))
                .toString();

        Rect b = new Rect();
        tp.getTextBounds(text, 0, text.length(), b);
        // The label starts just right of the marker, by its half-size plus 1% of the canvas width:
        // loc.x 500, h 8 and width 1000 give 518. The marker's top edge is used as the baseline.
        float tx = (loc.x + h) + (0.01f * canvas.getWidth());
        float ty = loc.y - h;

        if (canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH) tp = highlightTextPaint;

        Rect viewRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        Rect textRect = new Rect();
        tp.getTextBounds(text, 0, text.length(), textRect);
        textRect.offsetTo((int) tx, (int) ty);

        // Shift the label back inside the canvas when it would overflow
        if (!viewRect.contains(textRect)) {
            // The starting margin is one twelfth of the width. On a right overflow, the shift
            // becomes the overflow plus that margin, negated: width 1200 (margin 100) and a right
            // edge of 1250 give -150. A left overflow adds back the amount that is past the left
            // edge.
            float diff = canvas.getWidth() / 12.0f;
            if (textRect.right > viewRect.right) diff = viewRect.right - textRect.right - diff;
            if (textRect.left < viewRect.left) diff += viewRect.left - textRect.left;
            canvas.drawText(text, tx + diff, ty + 0.0f, tp);
        } else {
            canvas.drawText(text, tx, ty, tp);
        }
    }

    /**
     * Finds the largest edge value among the first size-1 entries, keeping the earliest on a tie,
     * and places the index box 20% along that edge. For example, values [3,5,4] with four points
     * select edge 1.
     */
    public final void drawMaxLabel(Canvas canvas) {
        int size = points.size();
        if (size < 2) return;

        float maxVal = values.get(0);
        int maxI = 0;
        for (int i = 0; i < size - 1; i++) {
            if (values.get(i) > maxVal) {
                maxVal = values.get(i);
                maxI = i;
            }
        }
        Vec2 loc = points.get(maxI), loc2 = points.get(maxI + 1);
        Vec2 mid = Vec2.lerp(0.2f, loc, loc2);
        drawPointIndex(canvas, mid.x, mid.y);
    }

    /**
     * The padding is one hundredth of the canvas width, by integer division. A white box of the
     * text bounds grown by 3 pads is centred on the point, and then a border grown by 2 pads is
     * drawn inside it. With width 1000 and text 20x14, the box is 80x74 and the border 60x54.
     */
    public final void drawPointIndex(Canvas canvas, float pointX, float pointY) {
        String text = String.valueOf(pointLabel);
        boolean isScaled = canvas.getWidth() == POINT_LABEL_NORMALIZED_CANVAS_WIDTH;
        Paint tp = isScaled ? scaledTextPaint : textPaintSecondary;
        int pad = canvas.getWidth() / 100;
        Rect b = labelBounds;
        tp.getTextBounds(text, 0, text.length(), b);

        RectF whiteRect = new RectF(b.left - 3.0f * pad, b.top - 3.0f * pad,
                b.right + 3.0f * pad, b.bottom + 3.0f * pad);
        whiteRect.offsetTo(pointX - whiteRect.width() * 0.5f, pointY - whiteRect.height() * 0.5f);
        canvas.drawRect(whiteRect, whitePaint);

        whiteRect.set(b.left - 2.0f * pad, b.top - 2.0f * pad,
                b.right + 2.0f * pad, b.bottom + 2.0f * pad);
        whiteRect.offsetTo(pointX - whiteRect.width() * 0.5f, pointY - whiteRect.height() * 0.5f);
        canvas.drawRect(whiteRect, isScaled ? highlightStrokePaint : lineStrokePaint);
        // The text is centred on the point: half its width to the left, and the baseline half its
        // height below.
        canvas.drawText(text, pointX - b.width() * 0.5f, pointY + b.height() * 0.5f, tp);
    }

    /**
     * Stores the caller's list itself, holding the same monitor as draw.
     */
    public final synchronized void setPoints(ArrayList<Vec2> points) {
        this.points = points;
    }

    /**
     * Each point becomes (p - pivot) * scaleFactor + offset; pivot (10,10), factor 2 and offset
     * (0,0) move (15,10) to (10,0). The Vec2 objects are changed in place, and the bounds are
     * recomputed afterwards.
     */
    public final void scalePoints(float scaleFactor, Vec2 centerPivot, Vec2 offset) {
        Vec2 current;
        for (int i = 0; i < this.points.size(); i++) {
            current = this.points.get(i);
            float dx = current.x - centerPivot.x;
            float dy = current.y - centerPivot.y;
            dx *= scaleFactor;
            dy *= scaleFactor;
            current.x = dx + offset.x;
            current.y = dy + offset.y;
        }
        computeBounds(this.points);
    }
}
