/*
 * Holds the camera, screen and paint state that every measurement shape uses to turn its
 * anchor-local 3D points into 2D overlay geometry, plus default hooks that concrete shapes
 * override. The per-frame statics (view, projection and view-projection matrices, screen size,
 * camera position, ray direction and rayOffset) must be filled before any projection, clipping or
 * hit test runs, because the static and instance helpers read them directly. A shape is placed
 * with attachToPlane, which captures the anchor pose and its inverse; updateMatrices then rebuilds
 * the model-view and MVP matrices and the anchor-local ray direction. The path builders and
 * clipToScreen project points and cut polylines at a plane a little in front of the camera,
 * getIntersectionPoint finds where to place an edge label, and the hit tests compare touches with
 * the resulting screen geometry. The scratch vectors and statics are plain mutable fields shared
 * by every instance, with no locking.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;
import com.alreno.aruler.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * Base class for AR measurement shapes drawn as screen overlays.
 *
 * <p>Static fields hold camera and screen state shared by all shape instances.
 */
public abstract class ArMeasureShape implements Serializable {

    public static float lastScale, lastDistance;
    public static Pose cameraPose;
    /**
     * Column-major 4x4 matrices as used by android.opengl.Matrix; viewProjectionMatrix is the one
     * read by the static projection helpers, so it must match viewMatrix and projectionMatrix for
     * the current frame.
     */
    public static float[] viewMatrix, projectionMatrix, viewProjectionMatrix;
    /**
     * Pixel size of the drawing surface; projected NDC x in [-1, 1] maps to [0, screenWidth] and
     * NDC y in [-1, 1] maps to [screenHeight, 0].
     */
    public static int screenWidth, screenHeight;
    /**
     * Distance of the clip plane from the camera along rayDirection; the path builders and
     * clipToScreen cut edges at cameraPosition - rayOffset * rayDirection.
     */
    public static float rayOffset;
    public static float frameScale, frameOffset;

    /**
     * Shared world up axis; returned as is by getPlaneUpDirection, so callers must not modify it
     * or every shape sees the change.
     */
    public static final Vector3 upVector = new Vector3(0.0F, 1.0F, 0.0F);

    //sizes
    public static float pointDiameter = 27.0F;
    /**
     * Half of pointDiameter (27 / 2 = 13.5), the radius drawPoint uses for a handle.
     */
    public static float circleRadius = 13.5F;
    public static int pointStrokeWidth = 4;

    /**
     * Camera position and viewing ray direction in world space; together with rayOffset they
     * define the clip plane used by buildWorldPath, buildPath and clipToScreen.
     */
    public static final Vector3 cameraPosition = new Vector3();
    public static final Vector3 rayDirection = new Vector3();
    /**
     * Scratch vectors shared by all shapes; their contents are only valid until the next helper
     * overwrites them.
     */
    public static final Vector3 scratchPoint1 = new Vector3();
    public static final Vector3 scratchPoint2 = new Vector3();
    public static final Vec2 tempScreenPoint1 = new Vec2();
    public static final Vec2 tempScreenPoint2 = new Vec2();
    public static final Vec2 tempScreenPoint3 = new Vec2();
    /**
     * Layout reference size in pixels; aspectRatio below is derived from it (1080 / 1920 =
     * 0.5625).
     */
    public static final Vec2 referenceSize = new Vec2(1080.0F, 1920.0F);
    /**
     * Screen point of the latest hit, set by setLastHitPoint; reset to (0, 0) when no hit is
     * given.
     */
    public static final Vec2 lastHitPoint = new Vec2();
    /**
     * Two-point screen segments that getIntersectionPoint intersects with an edge's projection
     * when an end lies off screen; each array must hold exactly the two ends of its line.
     */
    public static final Vec2[]
            edgeStartPoints = {new Vec2(), new Vec2()},
            edgeEndPoints = {new Vec2(), new Vec2()},
            cornerPoints = {new Vec2(), new Vec2()},
            handlePoints = {new Vec2(), new Vec2()};
    public static final float[] forwardAxis = new float[]{0.0F, 0.0F, -1.0F};
    /**
     * Its direction is the camera's viewing direction that findEdgeCrossing uses to build its
     * vertical cutting plane.
     */
    public static final Transforms cameraRay = new Transforms(new Vector3(), new Vector3());
    /** The camera ray for the touch guides, with its front and back points. */
    public static final CameraRay viewRay = new CameraRay();
    /** The camera's axes and near plane distance for the current frame. */
    public static final Vector3 cameraXAxis = new Vector3(), cameraYAxis = new Vector3(), cameraZAxis = new Vector3();
    public static float nearPlane;
    /** The screen centre (pointA) and the aim (pointB, eased toward the aim offset), in pixels. */
    public static final Vec2 pointA = new Vec2(), pointB = new Vec2();
    /** The aim's offset from the screen centre (zero: the aim sits in the centre), in pixels. */
    public static final Vec2 aimOffset = new Vec2();
    /** The camera image's size in pixels. */
    public static final Vec2 imageSize = new Vec2();
    /** The screen's size in pixels, its aspect and the camera image's aspect. */
    public static final Vec2 screenSize = new Vec2();
    public static float screenAspect = 1f, imageAspect = 1f;
    /** A handle within snapDistance of the aim snaps to it; handles closer than mergeDistance count as one. */
    public static float snapDistance = ArMeasureShape.touchRadius, mergeDistance = pointDiameter;
    public static float aspectRatio = referenceSize.x / referenceSize.y;

    /**
     * Touch radii in pixels; touchRadius also seeds snapDistance above.
     */
    public static final int touchRadius = 40;
    public static final int touchRadiusLarge = 60;
    public static float labelTextSize = 18.0F;
    public static int lineStrokeWidth = 6, thinStrokeWidth = 2, iconSize = 40, iconSizeLarge = 60;
    public static int textSizePx = 42;
    public static float maxAngle = 45.0F;

    /**
     * One tracker shared by every shape instance.
     */
    public static final TouchTracker sharedHelper = new TouchTracker();

    public static boolean debugEnabled = false;

    /**
     * Callback target for shape events; may be null until the owner sets it.
     */
    public ShapeListener listener;
    /**
     * The ARCore anchor the shape's local frame follows; updatePose reads its pose each frame, and
     * detachAnchor releases it.
     */
    public Anchor anchor;
    /**
     * anchorPose maps anchor-local points to world space, and inverseAnchorPose maps world points
     * back; both are rebuilt together in updatePose and stay null before the shape is attached.
     */
    public Pose anchorPose, inverseAnchorPose;
    /** Set once the shape is complete; filled when its outline is drawn filled. */
    public boolean finished, filled;
    /** Pulses the plane under the shape while it is measured, when there is one. */
    public PlaneHighlightDrawer sceneRenderer;
    /**
     * The plane the shape was placed on; the plane-coordinate helpers and overlapsWith dereference
     * it, so they need attachToPlane to have run.
     */
    public Plane plane;
    /**
     * Set by attachToPlane after the first updatePose; updateMatrices, getThirdPoint, canEdit and
     * isActive return early or false while it is false.
     */
    public volatile boolean initialized;
    /**
     * isDeleteButtonHit returns false while this is off.
     */
    public volatile boolean hitTestEnabled;
    public RulerType measureType;

    /**
     * Log tag built from the concrete subclass name, used by buildPath's error log.
     */
    public final String tag = "||||" + this.getClass().getSimpleName();

    // DATA:
    public final Vector3 tempVector = new Vector3();
    /**
     * Despite its name, this holds the camera ray direction rotated into anchor-local space,
     * refreshed by updateMatrices; clipToScreen and buildPath use it as the clip plane normal.
     */
    public final Vector3 worldRayDirection = new Vector3();
    /**
     * modelMatrix is the anchor pose as a matrix; modelViewMatrix = view * model and mvpMatrix =
     * projection * model-view, all rebuilt in updateMatrices.
     */
    public final float[] modelMatrix = new float[16];
    public final float[] modelViewMatrix = new float[16];
    /**
     * Per-slot cache for findEdgeCrossing; only slots 1 to 5 are written, because slot 0 is never
     * cached.
     */
    public final EdgeCrossing[] cachedHits = new EdgeCrossing[6];
    /**
     * World-space normal of the placement plane, taken from the plane's centre pose Y axis in
     * attachToPlane.
     */
    public final Vector3 planeNormal = new Vector3();
    public final float[] mvpMatrix = new float[16];
    /**
     * Raw list with no element type, so callers must cast what they read.
     */
    public final ArrayList items = new ArrayList<>();

    //painting
    public final Paint pointFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), dialTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint labelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint capStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG), fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG), highlightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG), hintTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            ghostPaintA = new Paint(Paint.ANTI_ALIAS_FLAG), ghostPaintB = new Paint(Paint.ANTI_ALIAS_FLAG), thinStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG), strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //RENDER LAYERS:
    public LabelRenderer selectedItem = null;
    public final Rect textBounds = new Rect();
    public final TouchHistoryBuffer touchHistory = new TouchHistoryBuffer(5);
    /**
     * config supplies the colours and icon flag at construction; resetColors writes defaults back
     * into it.
     */
    public final ViewContext config;
    public final RulerOverlay renderContext;
    public final MeasureOverlay stateHolder;

    //state:
    public MeasureState measureState;
    /**
     * Both states start OFF in the constructor; measureState END marks a shape that canEdit and
     * isActive treat as closed.
     */
    public ToggleState toggleState;

    //primitives
    public final int shadowColor;
    /**
     * Null when the context is restricted, in which case the paints fall back to the platform
     * default typeface.
     */
    public final Typeface typeface;

    /**
     * Builds the overlay helpers and configures every paint from cfg and resources; the ghost
     * paints are given alpha 51 before premultiplyPaintColor runs, because that call scales RGB by
     * the colour's current alpha.
     */
    public ArMeasureShape(Context context, ViewContext cfg) {
        this.config = cfg;
        renderContext = new RulerOverlay(context);
        renderContext.iconMode = cfg.showIcons;
        renderContext.linePaint = dialTextPaint;
        renderContext.textPaint = labelTextPaint;
        renderContext.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        renderContext.fillPaint.setStrokeWidth(labelTextPaint.getTextSize() / 4.0F);
        renderContext.fillPaint.setColor(labelTextPaint.getColor());

        stateHolder = new MeasureOverlay(cfg);

        int accentColor = cfg.accentColor;

        measureState = MeasureState.OFF;
        toggleState = ToggleState.OFF;

        shadowColor = context.getColor(R.color.shadow_color);

        Typeface tmp = null;

        // A restricted context cannot load app resources such as fonts, so the font lookup is
        // skipped there.
        if (!context.isRestricted()) {
            tmp = ResourcesCompat.getFont(context, R.font.ubuntu_regular);
        }
        typeface = tmp;

        int textColor = context.getResources().getColor(R.color.text_color, null);

        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setTextSize(textSizePx);
        labelTextPaint.setTypeface(typeface);
        labelTextPaint.setShadowLayer(2, 0, 0, shadowColor);

        capStrokePaint.setColor(cfg.strokeColor);
        capStrokePaint.setStyle(Paint.Style.STROKE);
        capStrokePaint.setStrokeWidth(lineStrokeWidth * 0.8f);
        capStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setColor(accentColor);
        fillPaint.setStyle(Paint.Style.FILL);

        pointFillPaint.setColor(accentColor);
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setShadowLayer(16, 0, 0, shadowColor);

        dialTextPaint.setColor(context.getColor(R.color.aruler_5_0_dial_text_color));
        dialTextPaint.setStyle(Paint.Style.FILL);
        dialTextPaint.setShadowLayer(16, 0, 0, shadowColor);

        // Ghost fills use alpha 51 of 255 (20%); with an accent red of 200, premultiplying gives
        // 200 * 0.2 = 40.
        ghostPaintA.setColor(accentColor);
        ghostPaintA.setAlpha(51);
        ghostPaintA.setStyle(Paint.Style.FILL);
        ghostPaintB.setColor(accentColor);
        ghostPaintB.setAlpha(51);
        ghostPaintB.setStyle(Paint.Style.FILL);
        premultiplyPaintColor(ghostPaintB);
        premultiplyPaintColor(ghostPaintA);

        valueTextPaint.setColor(textColor);
        valueTextPaint.setTextSize(textSizePx);

        unitTextPaint.setColor(textColor);
        unitTextPaint.setTextSize(textSizePx);

        highlightTextPaint.setColor(AppData.highlightColor);
        highlightTextPaint.setTextSize(textSizePx);

        hintTextPaint.setColor(textColor);
        hintTextPaint.setTextSize(textSizePx);

        strokePaint.setColor(accentColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(lineStrokeWidth);
        thinStrokePaint.setColor(accentColor);
        thinStrokePaint.setStyle(Paint.Style.STROKE);
        thinStrokePaint.setStrokeWidth(thinStrokeWidth);
    }

    // -- Screen projection --

    /**
     * Projects a world point with the view-projection matrix; the w component is taken as absolute value.
     */
    public static Segment projectArrayAbsW(float[] point) {
        // Multiplies (x, y, z, 1) by the column-major matrix, then divides by |w| instead of w, so
        // a point behind the camera keeps the sign of its x and y instead of being mirrored; for
        // example cx = 1 with cw = -2 gives 0.5, not -0.5.
        final float[] m = viewProjectionMatrix;
        final int sw = screenWidth, sh = screenHeight;
        float px = point[0], py = point[1], pz = point[2];
        float cx = m[8] * pz + (m[4] * py + m[0] * px) + m[12];
        float cy = m[9] * pz + (m[5] * py + m[1] * px) + m[13];
        float cw = m[11] * pz + (m[7] * py + m[3] * px) + m[15];
        // When |w| is at most 1e-4 the division is skipped to avoid blowing up, and the raw clip x
        // and y are mapped instead.
        if (Math.abs(cw) > 1.0E-4F) {
            float invW = Math.abs(1.0F / cw);
            cx *= invW;
            cy *= invW;
        }
        // Maps NDC to pixels with y flipped: cx = 0 lands at sw / 2, and cy = 1 lands at the top
        // row (y = 0); inFront is true only for positive w.
        return new Segment(new Vec2((cx + 1.0F) * (sw * 0.5F), (1.0F - cy) * (sh * 0.5F)), cw > 0.0F);
    }

    /**
     * Projects a world point with the view-projection matrix.
     */
    public static Segment projectArray(float[] point) {
        // Same projection as projectArrayAbsW but divides by the signed w, so points behind the
        // camera come out mirrored; callers should check inFront.
        final float[] m = viewProjectionMatrix;
        final int sw = screenWidth, sh = screenHeight;
        float px = point[0], py = point[1], pz = point[2];
        float cx = m[8] * pz + (m[4] * py + m[0] * px) + m[12];
        float cy = m[9] * pz + (m[5] * py + m[1] * px) + m[13];
        float cw = m[11] * pz + (m[7] * py + m[3] * px) + m[15];
        if (Math.abs(cw) > 1.0E-4F) {
            float invW = 1.0F / cw;
            cx *= invW;
            cy *= invW;
        }
        return new Segment(new Vec2((cx + 1.0F) * (sw * 0.5F), (1.0F - cy) * (sh * 0.5F)), cw > 0.0F);
    }

    public static Segment projectPoint(Vector3 worldPoint) {
        // Delegates to ScreenProjection with the shared matrix and screen size, so the result
        // reflects whatever frame state was last stored in the statics.
        return ScreenProjection.project(viewProjectionMatrix, worldPoint, screenWidth, screenHeight);
    }

    public static String getAreaUnits() {
        // The unit setting is loaded lazily on first use; the symbol then gets a superscript two
        // for area.
        if (UnitFormat.unit == null) {
            UnitFormat.load();
        }
        return UnitFormat.unitSymbol(UnitFormat.current()).concat("\u00b2");
    }

    public static ArrayList<Float> getSegmentLengths(List<Vector3> points) {
        // Returns one length per consecutive pair, so n points give n - 1 lengths; an empty or
        // one-point list gives an empty result because the loop bound is below 1.
        ArrayList<Float> lengths = new ArrayList<>();
        int i = 0;
        while (i < points.size() - 1) {
            Vector3 point = points.get(i);
            i++;
            lengths.add(point.distance(points.get(i)));
        }
        return lengths;
    }

    public static String getUnitsFor(RulerType type) {
        // Angles get a degree sign; every other type uses the current length unit label.
        if (type == RulerType.ANGLE) {
            return " \u00b0";
        }
        return UnitFormat.unitLabel(UnitFormat.current());
    }

    public static boolean isOnScreen(Segment segment) {
        // Points behind the camera are never on screen, whatever their projected coordinates.
        if (!segment.inFront) {
            return false;
        }
        Vec2 point = segment.point;
        float x = point.x;
        // Bounds are strict: since 0.0 > -0.0 is false, a point exactly on x = 0 or y = 0 counts
        // as off screen, as does one at the width or height.
        if (x > -0.0F && x < screenWidth + 0.0F) {
            float y = point.y;
            if (y > -0.0F && y < screenHeight + 0.0F) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPointInPolygon(List<Segment> segments, float x, float y) {
        // Fewer than three points cannot enclose an area, so the test is false; OpenCV's
        // pointPolygonTest without distance returns +1 inside, 0 on the edge and -1 outside, so
        // only strictly inside points pass.
        if (segments != null && segments.size() >= 3) {
            Point[] points = new Point[segments.size()];
            for (int i = 0; i < segments.size(); i++) {
                points[i] = new Point(segments.get(i).point.x, segments.get(i).point.y);
            }
            if (Imgproc.pointPolygonTest(new MatOfPoint2f(points), new Point(x, y), false) > 0.0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {minX, minY, maxX, maxY} of the given points.
     */
    public static float[] getBounds(ArrayList<Vec2> points) {
        // Starts from inverted extremes so the first point sets all four values; an empty list
        // returns {MAX, MAX, -MAX, -MAX}, which callers must not treat as a real box.
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Vec2 point : points) {
            float x = point.x;
            if (x < bounds[0]) {
                bounds[0] = x;
            }
            float y = point.y;
            if (y < bounds[1]) {
                bounds[1] = y;
            }
            if (x > bounds[2]) {
                bounds[2] = x;
            }
            if (y > bounds[3]) {
                bounds[3] = y;
            }
        }
        return bounds;
    }

    /** Premultiplies the paint color with its alpha, keeping the paint's alpha. */
    public static void premultiplyPaintColor(Paint paint) {
        // Scales RGB by the colour's own alpha, writes it back fully opaque and then restores the
        // paint alpha; with alpha 51 (f = 0.2) a colour (200, 100, 50) becomes (40, 20, 10) at
        // alpha 51.
        int color = paint.getColor();
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int a = paint.getAlpha();
        float f = Color.alpha(color) / 255f;
        int pr = ((int) (r * f)) & 0xFF, pg = ((int) (g * f)) & 0xFF, pb = ((int) (b * f)) & 0xFF;
        paint.setColor(pb | (pr << 16 | 0xff000000 | pg << 8));
        paint.setAlpha(a);
    }

    public static void setLastHitPoint(Segment segment) {
        // A null segment resets the stored hit to (0, 0); an equal point returns early and leaves
        // the field untouched.
        if (segment == null) {
            lastHitPoint.x = 0f;
            lastHitPoint.y = 0f;
        } else {
            if (lastHitPoint.equals(segment.point)) return;
            lastHitPoint.x = segment.point.x;
            lastHitPoint.y = segment.point.y;
        }
    }

    /**
     * Projects world points to the screen and connects them in a path; edges that cross
     * the clip plane in front of the camera are cut at that plane.
     */
    public static void buildWorldPath(List<Vector3> polyPoints, Path outPath) {
        // Projects every world point once up front; these projections decide which vertices count
        // as visible and supply the screen coordinates of the path.
        List<Segment> polyPoints2D = new ArrayList<>();
        for (Vector3 point : polyPoints)
            polyPoints2D.add(ScreenProjection.project(viewProjectionMatrix, point, screenWidth, screenHeight));

        Path path;
        if (outPath == null) {
            path = new Path();
        } else {
            // Reusing the caller's path after rewind avoids an allocation per frame while still
            // clearing the old outline.
            outPath.rewind();
            path = outPath;
        }

        // The clip plane sits rayOffset behind cameraPosition along rayDirection (offset =
        // -rayOffset), with rayDirection as normal; newD is the plane constant, so n·p + newD = 0
        // on it.
        final float planeOffset = -rayOffset;
        final Vector3 rayDir = rayDirection;
        final Vector3 offset = rayDir.scaled(planeOffset);
        final float newD = -rayDir.dot(cameraPosition.add(offset));

        // A single pass decides between drawing everything, clipping edges, or drawing nothing
        // when no vertex is in front.
        boolean allInFront = true, anyInFront = false;
        for (int i = 0; i < polyPoints2D.size(); i++) {
            Segment p2d = polyPoints2D.get(i);
            if (allInFront && !p2d.inFront) allInFront = false;
            if (!anyInFront && p2d.inFront) anyInFront = true;
        }

        // With every vertex in front the projected points are joined in order; the path stays
        // open, so a closed outline needs its first point repeated at the end.
        if (allInFront) {
            path.moveTo(polyPoints2D.get(0).point.x, polyPoints2D.get(0).point.y);
            for (int i = 1; i < polyPoints2D.size(); i++) {
                Vec2 next = polyPoints2D.get(i).point;
                path.lineTo(next.x, next.y);
            }
        } else if (anyInFront) {
            boolean start = true;
            // Only consecutive pairs are examined, so an edge with both ends behind the camera
            // adds nothing, and the next visible edge continues the path from the last point
            // drawn.
            for (int i = 0; i < polyPoints.size() - 1; i++) {
                Segment p1 = polyPoints2D.get(i), p2 = polyPoints2D.get(i + 1);
                if (p1.inFront && p2.inFront) {
                    if (start) {
                        start = false;
                        path.moveTo(p1.point.x, p1.point.y);
                        path.lineTo(p2.point.x, p2.point.y);
                    } else {
                        path.lineTo(p2.point.x, p2.point.y);
                    }
                } else if (p1.inFront || p2.inFront) {
                    // Compute intersection in world space using plane intersection
                    Vector3 e1 = polyPoints.get(i);
                    // Ray-plane intersection: t = (-newD - e1·n) / (r0·n) along the unit edge
                    // direction r0; an edge parallel to the plane (r0·n = 0) has no crossing and
                    // is skipped.
                    Vector3 r0 = polyPoints.get(i + 1).subtract(e1).normalized();
                    float n = r0.dot(rayDir);
                    if (n == 0.0F) {
                        continue;
                    }
                    Vector3 i0 = e1.add(r0.scaled((-newD - e1.dot(rayDir)) / n));

                    // Project intersection to screen
                    Vec2 dottedPoint = ScreenProjection.project(viewProjectionMatrix, i0, screenWidth, screenHeight).point;

                    // The first drawn piece starts at whichever end is visible: the crossing when
                    // only the far end is in front, the near end otherwise; later crossings just
                    // extend the current contour.
                    if (start) {
                        start = false;
                        if (p2.inFront) {
                            path.moveTo(dottedPoint.x, dottedPoint.y);
                            path.lineTo(p2.point.x, p2.point.y);
                        } else {
                            path.moveTo(p1.point.x, p1.point.y);
                            path.lineTo(dottedPoint.x, dottedPoint.y);
                        }
                    } else {
                        path.lineTo(dottedPoint.x, dottedPoint.y);
                        if (p2.inFront) {
                            path.lineTo(p2.point.x, p2.point.y);
                        }
                    }
                }
            }
        }
    }

    // -- Transform helpers --

    public MeasureOverlay getSurface() {
        // Default for shapes without their own surface; subclasses override it.
        return null;
    }

    /** Writes worldPoint, in anchor-local space, into out. */
    public final void transformToAnchor(Vector3 worldPoint, Vector3 out) {
        // Relies on toAnchorSpace, so before attachment out receives the world point unchanged.
        out.set(toAnchorSpace(worldPoint));
    }

    /** The normal of the plane the shape lies on (world space), set when it is placed. */
    public final Vector3 getPlaneNormal() {
        return planeNormal;
    }

    public final Vector3 toAnchorSpace(Vector3 worldPoint) {
        // Before attachToPlane the inverse pose is null and the world point itself (not a copy) is
        // returned.
        if (worldPoint == null) return null;
        return inverseAnchorPose == null ? worldPoint : new Vector3(inverseAnchorPose.transformPoint(worldPoint.toArray()));
    }

    /**
     * Transforms a point from anchor-local space to world space.
     */
    public final Vector3 toWorldSpace(Vector3 localPoint) {
        // Needs anchorPose, which exists only after updatePose has run.
        if (localPoint == null) return null;
        float[] result = anchorPose.transformPoint(localPoint.toArray());
        return new Vector3(result);
    }

    /**
     * Rotates a world direction vector into anchor-local orientation (no translation).
     */
    public final Vector3 toAnchorDirection(Vector3 worldDirection) {
        // Uses only the inverse rotation, so directions are not shifted by the anchor's position;
        // needs inverseAnchorPose to be set.
        if (worldDirection == null) return null;
        return new Vector3(inverseAnchorPose.rotateVector(worldDirection.toArray()));
    }

    /**
     * Writes the anchor-local position of {@code worldPoint} into {@code out}.
     */
    public final void transformToAnchorSpace(Vector3 worldPoint, Vector3 out) {
        // Leaves out untouched when the shape has no inverse pose yet.
        Pose pose = inverseAnchorPose;
        if (pose == null) {
            return;
        }
        if (out == null) {
            new Vector3(inverseAnchorPose.transformPoint(worldPoint.toArray()));
            return;
        }
        out.setFromArray(pose.transformPoint(worldPoint.toArray()));
    }

    /**
     * Projects an anchor-local point to the screen with the shape's MVP matrix.
     */
    public final Segment projectLocal(Vector3 localPoint) {
        // Uses the shape's own MVP matrix, so localPoint must be anchor-local and updateMatrices
        // must have run for the current frame.
        return ScreenProjection.project(mvpMatrix, localPoint, screenWidth, screenHeight);
    }

    /**
     * Order matters: updatePose fills the poses, initialized must be true before updateMatrices
     * because it returns early otherwise, and the normal is copied from the plane's centre pose Y
     * axis.
     */
    public void attachToPlane(Plane plane, Pose sessionPose, Anchor anchor) {
        this.plane = plane;
        this.anchor = anchor;
        updatePose();
        initialized = true;
        planeNormal.setFromArray(plane.getCenterPose().getYAxis());
        updateMatrices();
    }

    /**
     * Default for shapes without a centre pose; subclasses override it.
     */
    public Pose getCenterPose() {
        return null;
    }

    /**
     * Goes anchor-local to world to plane-local and keeps plane x and z, dropping the plane-local
     * y (height above the plane).
     */
    public final Vec2 worldToPlaneCoords(Vector3 localPoint) {
        final float[] result = plane.getCenterPose().inverse().transformPoint(toWorldSpace(localPoint).toArray());
        return new Vec2(result[0], result[2]);
    }

    /**
     * Projects a point onto the plane by setting its plane-local height to zero, then returns it
     * in anchor-local space.
     */
    public final Vector3 snapToPlane(Vector3 localPoint) {
        final Pose planePose = plane.getCenterPose();
        final Vec2 localXZ = worldToPlaneCoords(localPoint);
        final float[] result = planePose.transformPoint(new float[]{localXZ.x, 0f, localXZ.y});
        return new Vector3(inverseAnchorPose.transformPoint(result));
    }

    /**
     * Returns a world-space point (not anchor-local) on the plane at the given plane-local x and
     * z.
     */
    public final Vector3 fromPlaneCoords(Vec2 planePoint) {
        final float[] result = plane.getCenterPose().transformPoint(new float[]{planePoint.x, 0f, planePoint.y});
        return new Vector3(result);
    }

    /**
     * Default hook returning null; getRawPoints, getScreenPoints, getOverlayHits and
     * getPolygonPoints follow the same pattern, and callers treat null as no geometry.
     */
    public List<Vector3> getWorldPoints() {
        return null;
    }

    public Vector3[] getVertices() {
        return null;
    }

    /**
     * Converts anchor-local points to 2D coordinates in the plane's local XZ space.
     */
    public final ArrayList<Vec2> toPlaneCoords(List<Vector3> localPoints) {
        // Returns an empty list when the shape has no plane; each point goes local to world to
        // plane-local, keeping plane x and z.
        final ArrayList<Vec2> result = new ArrayList<>();
        final Plane plane = this.plane;
        if (plane != null) {
            final Pose pose = plane.getCenterPose().inverse();
            for (int i = 0; i < localPoints.size(); i++) {
                final float[] result1 = pose.transformPoint(toWorldSpace(localPoints.get(i)).toArray());
                result.add(new Vec2(result1[0], result1[2]));
            }
        }
        return result;
    }

    /**
     * Same as {@link #toPlaneCoords} but maps the plane coordinates back to world X and Z.
     */
    public final ArrayList<Vec2> toPlaneCoordsWorld(List<Vector3> localPoints) {
        // Round-trips through plane coordinates, which flattens each point onto the plane before
        // the world x and z are read.
        final ArrayList<Vec2> local = toPlaneCoords(localPoints);
        final Pose planePose = plane.getCenterPose();
        final ArrayList<Vec2> result = new ArrayList<>();
        for (Vec2 localPt : local) {
            final float[] result1 = planePose.transformPoint(new float[]{localPt.x, 0f, localPt.y});
            result.add(new Vec2(result1[0], result1[2]));
        }
        return result;
    }

    public List<Vector3> getRawPoints() {
        return null;
    }

    /**
     * Up direction of the plane; for vertical planes the horizontal part of the plane's Y axis.
     */
    public final Vector3 getPlaneUpDirection() {
        // Horizontal planes return the shared up vector or its negation; a vertical plane's Y axis
        // is its normal, so zeroing y and normalising gives the horizontal direction it faces, and
        // other plane types give null.
        final Vector3 up = upVector;
        switch (plane.getType()) {
            case HORIZONTAL_UPWARD_FACING:
                return up;
            case HORIZONTAL_DOWNWARD_FACING:
                return up.scaled(-1.0F);
            case VERTICAL: {
                Vector3 direction = new Vector3(plane.getCenterPose().getYAxis());
                direction.y = 0.0F;
                direction.normalize();
                return direction;
            }
            default:
                return null;
        }
    }

    public final String getUnits() {
        // Same result as getUnitsFor(measureType), but loads the unit setting first if it was
        // never loaded.
        if (measureType == RulerType.ANGLE) {
            return " \u00b0";
        }
        if (UnitFormat.unit == null) {
            UnitFormat.load();
        }
        return UnitFormat.unitLabel(UnitFormat.current());
    }

    public List<Segment> getScreenPoints() {
        return null;
    }

    public List<Segment> getOverlayHits() {
        return null;
    }

    public final List<Segment> getAllScreenPoints() {
        // Volume, height and wall types append overlay hits after the base points, so indices at
        // or past the base size refer to overlay points, which isExtraPointIndex relies on.
        final List<Segment> base = getScreenPoints();
        if (base == null) return null;
        if (measureType.isVolumeType() || measureType.isHeight() || measureType.isWallType()) {
            final List<Segment> overlays = getOverlayHits();
            if (overlays != null) {
                ArrayList<Segment> combined = new ArrayList<>(base.size() + overlays.size());
                combined.addAll(base);
                combined.addAll(overlays);
                return combined;
            }
        }
        return base;
    }

    public List<Vector3> getPolygonPoints() {
        return null;
    }

    public Vector3 getThirdPoint() {
        // Returns the third polygon vertex in world space, or null before attachment or with fewer
        // than three vertices.
        if (initialized) {
            List<Vector3> polygonPoints = getPolygonPoints();
            if (polygonPoints != null && polygonPoints.size() > 2) {
                return toWorldSpace(ListUtil.elementAt(2, polygonPoints));
            }
        }
        return null;
    }

    /**
     * Returns true if the polygons of both point sets, taken in this shape's plane, intersect.
     */
    public final boolean overlapsWith(List<Vector3> points) {
        // Both point lists are transformed with the plane's inverse centre pose exactly as given,
        // flattened to plane x and z and tested as polygons; either list being null or empty
        // yields false.
        ArrayList<Vec2> ownCoords = new ArrayList<>();
        ArrayList<Vec2> otherCoords = new ArrayList<>();
        List<Vector3> rawPoints = getRawPoints();
        if (rawPoints != null && rawPoints.size() >= 1 && points != null && points.size() >= 1) {
            Pose pose = plane.getCenterPose().inverse();
            for (Vector3 point : rawPoints) {
                float[] result = pose.transformPoint(point.toArray());
                ownCoords.add(new Vec2(result[0], result[2]));
            }
            for (Vector3 point : points) {
                float[] result = pose.transformPoint(point.toArray());
                otherCoords.add(new Vec2(result[0], result[2]));
            }
            return PlanePolygon.fromPoints(ownCoords).intersects(PlanePolygon.fromPoints(otherCoords));
        }
        return false;
    }

    /**
     * Clips the polyline against the plane in front of the camera and returns the visible anchor-local points.
     */
    public final List<Vector3> clipToScreen(List<Vector3> rawPoints, List<Segment> screenPoints) {
        // The clip plane point is moved into anchor space and its normal is the anchor-local ray
        // direction from updateMatrices, so the plane test runs in the same space as rawPoints.
        final ArrayList<Vector3> result = new ArrayList<>();
        final float planeOffset = -rayOffset;
        final Vector3 planePoint = toAnchorSpace(cameraPosition.add(rayDirection.scaled(planeOffset)));
        final Vector3 worldRayDirection = this.worldRayDirection;
        final float newD = -worldRayDirection.dot(planePoint);
        boolean allInFront = true, anyInFront = false;
        for (int i = 0; i < screenPoints.size(); i++) {
            Segment proj = screenPoints.get(i);
            if (allInFront && !proj.inFront) allInFront = false;
            if (!anyInFront && proj.inFront) anyInFront = true;
        }

        // With every point in front the input list itself is returned, not a copy; with none in
        // front an empty list comes back.
        if (allInFront) {
            return rawPoints;
        }
        if (anyInFront) {
            boolean start = true;
            // rawPoints and screenPoints must align index by index, with screenPoints holding the
            // projections of rawPoints.
            for (int i = 0; i < rawPoints.size() - 1; i++) {
                Segment pA = screenPoints.get(i), pB = screenPoints.get(i + 1);
                if (pA.inFront && pB.inFront) {
                    if (start) {
                        start = false;
                        result.add(rawPoints.get(i));
                        result.add(rawPoints.get(i + 1));
                    } else {
                        result.add(rawPoints.get(i + 1));
                    }
                } else if (pA.inFront || pB.inFront) {
                    // Compute intersection in world space using plane intersection
                    final Vector3 edgeStart = rawPoints.get(i);
                    final Vector3 edgeDir = rawPoints.get(i + 1).subtract(edgeStart).normalized();

                    final float cosTheta = edgeDir.dot(worldRayDirection);
                    if (cosTheta == 0) continue;
                    // Distance along the unit edge direction to the clip plane; the crossing point
                    // stays in anchor space, ready for projection with mvpMatrix.
                    final float t = (-newD - edgeStart.dot(worldRayDirection)) / cosTheta;
                    final Vector3 intersectWorld = edgeStart.add(edgeDir.scaled(t));
                    if (start) {
                        start = false;
                        if (pB.inFront) {
                            result.add(intersectWorld);
                            result.add(rawPoints.get(i + 1));
                        } else {
                            result.add(rawPoints.get(i));
                            result.add(intersectWorld);
                        }
                    } else {
                        result.add(intersectWorld);
                        if (pB.inFront) {
                            result.add(rawPoints.get(i + 1));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Refreshes cached model-view and MVP matrices and the anchor-local ray direction.
     */
    public void updateMatrices() {
        // Before attachment there are no poses, so nothing is refreshed.
        if (!initialized) return;

        updatePose();
        // Computes model-view = view * model first, then MVP = projection * model-view; both
        // depend on updatePose having filled modelMatrix.
        android.opengl.Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        android.opengl.Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
        worldRayDirection.setFromArray(inverseAnchorPose.rotateVector(rayDirection.toArray()));
    }

    public final void updatePose() {
        // Both poses are rebuilt together so anchorPose and inverseAnchorPose always describe the
        // same anchor state.
        final Pose pose = anchor.getPose();
        pose.toMatrix(modelMatrix, 0);
        this.anchorPose = new Pose(pose.getTranslation(), pose.getRotationQuaternion());
        inverseAnchorPose = anchorPose.inverse();
    }

    public final void syncTypeToState() {
        // Copies the measurement type into the overlay state so it matches the shape.
        stateHolder.shapeType = measureType;
    }

    /**
     * Resets paint colors back to their default values from app settings.
     */
    public void resetColors() {
        // Mirrors the colour setup of the constructor using the app default colour and white
        // strokes, and turns icon mode off in both config and overlay.
        config.showIcons = false;

        int accentColor = AppData.defaultColor;
        config.accentColor = accentColor;
        config.strokeColor = Color.WHITE;
        renderContext.iconMode = false;

        fillPaint.setColor(accentColor);
        pointFillPaint.setColor(accentColor);
        ghostPaintA.setColor(accentColor);
        // The alpha must be set before premultiplyPaintColor, since that call scales RGB by the
        // colour's current alpha (51 here).
        ghostPaintA.setAlpha(51);
        ghostPaintB.setColor(accentColor);
        ghostPaintB.setAlpha(51);
        premultiplyPaintColor(ghostPaintB);
        premultiplyPaintColor(ghostPaintA);
        strokePaint.setColor(accentColor);
        thinStrokePaint.setColor(accentColor);
        capStrokePaint.setColor(config.strokeColor);

        // Polygon shapes also reset the colours of their delegate.
        if (this instanceof RulerPolygon)
            ((RulerPolygon) this).delegate.resetColors();
    }

    /**
     * Default accepts every pose; subclasses can reject some.
     */
    public boolean acceptsPose(Pose pose) {
        return true;
    }

    public void detachAnchor() {
        // A shape with no anchor is left as is; otherwise detaching stops ARCore from tracking it.
        Anchor anchor = this.anchor;
        if (anchor != null) {
            anchor.detach();
        }
    }

    /**
     * Empty event hooks for subclasses; the base class does nothing on pose, point, touch, frame
     * end, reset or draw.
     */
    public void onPoseChanged(Pose newPose) {
    }

    public void onPointChanged(int index, Vector3 point) {
    }

    public void onPointTouched(Vec2 screenPoint, Vector3 localPoint) {
    }

    public void onFrameEnd() {
    }

    public void onReset() {
    }

    public void draw(Canvas canvas) {
    }

    /**
     * Builds a {@link Path} from anchor-local points and their screen projections.
     * Edges crossing the clip plane in front of the camera are cut at that plane.
     */
    public final Path buildPath(List<Vector3> rawPoints, List<Segment> screenPoints, Path outPath) {
        // Always returns a path, empty when any input is null or empty or when the clip plane
        // cannot be built.
        final Path cameraPath;
        if (outPath == null) {
            cameraPath = new Path();
        } else {
            outPath.rewind();
            cameraPath = outPath;
        }
        if (rawPoints == null || screenPoints == null || rawPoints.isEmpty() || screenPoints.isEmpty())
            return cameraPath;

        // The clip plane point is taken into anchor space to match rawPoints, with the
        // anchor-local ray direction as its normal.
        final float planeOffset = -rayOffset;
        final Vector3 cameraRayWorld = toAnchorSpace(cameraPosition.add(rayDirection.scaled(planeOffset)));
        if (cameraRayWorld == null) return cameraPath;
        final Vector3 worldRayDirection = this.worldRayDirection;
        final float newD = -worldRayDirection.dot(cameraRayWorld);

        boolean allInFront = true;
        boolean anyInFront = false;
        for (int i = 0; i < screenPoints.size(); i++) {
            Segment proj = screenPoints.get(i);
            if (allInFront && !proj.inFront) allInFront = false;
            if (!anyInFront && proj.inFront) anyInFront = true;
        }

        // All vertices visible: the projected points are joined in order and left open.
        if (allInFront) {
            final Vec2 p0 = screenPoints.get(0).point;
            cameraPath.moveTo(p0.x, p0.y);
            for (int i = 1; i < screenPoints.size(); i++) {
                Vec2 pNext = screenPoints.get(i).point;
                cameraPath.lineTo(pNext.x, pNext.y);
            }
            return cameraPath;
        }
        if (anyInFront) {
            boolean start = true;
            // As in buildWorldPath, only consecutive pairs are visited and an edge with both ends
            // behind the camera is skipped.
            for (int i = 0; i < rawPoints.size() - 1; i++) {
                Segment pA = screenPoints.get(i), pB = screenPoints.get(i + 1);
                if (pA.inFront && pB.inFront) {
                    if (start) {
                        cameraPath.moveTo(pA.point.x, pA.point.y);
                        cameraPath.lineTo(pB.point.x, pB.point.y);
                        start = false;
                    } else {
                        cameraPath.lineTo(pB.point.x, pB.point.y);
                    }
                } else if (pA.inFront || pB.inFront) {
                    // Compute intersection in world space using plane intersection
                    final Vector3 edgeStart = rawPoints.get(i);
                    final Vector3 edgeDir = rawPoints.get(i + 1).subtract(edgeStart);
                    edgeDir.normalize();
                    final float cosTheta = edgeDir.dot(worldRayDirection);
                    // Crossings whose cosine is zero or NaN are skipped and logged, and the path
                    // continues with the next edge.
                    if (cosTheta != 0 && !Float.isNaN(cosTheta)) {
                        final float t = (-newD - edgeStart.dot(worldRayDirection)) / cosTheta;
                        final Vector3 intersect3D = edgeStart.add(edgeDir.scaled(t));
                        // Project to screen for the path
                        final int sw = screenWidth, sh = screenHeight;
                        final float[] m = mvpMatrix;
                        float sx = intersect3D.x, sy = intersect3D.y, sz = intersect3D.z;
                        // Projects the anchor-local crossing with mvpMatrix inline, with the same
                        // near-zero w guard and pixel mapping as projectArray.
                        float cx = m[8] * sz + (m[4] * sy + m[0] * sx) + m[12];
                        float cy = m[9] * sz + (m[5] * sy + m[1] * sx) + m[13];
                        float cw = m[11] * sz + (m[7] * sy + m[3] * sx) + m[15];
                        if (Math.abs(cw) > 1e-4f) {
                            float invW = 1.0F / cw;
                            cx *= invW;
                            cy *= invW;
                        }
                        float ox = sw * 0.5f * (cx + 1f);
                        float oy = (1f - cy) * (sh * 0.5f);
                        final Vec2 intersectScreen = new Vec2(ox, oy);
                        // Starts the contour at the crossing when only the far end is visible, or
                        // at the near end when only it is visible; later crossings extend the
                        // contour.
                        if (start) {
                            if (pB.inFront) {
                                cameraPath.moveTo(ox, oy);
                                cameraPath.lineTo(pB.point.x, pB.point.y);
                            } else {
                                cameraPath.moveTo(pA.point.x, pA.point.y);
                                cameraPath.lineTo(intersectScreen.x, intersectScreen.y);
                            }
                            start = false;
                        } else {
                            cameraPath.lineTo(ox, oy);
                            if (pB.inFront) {
                                cameraPath.lineTo(pB.point.x, pB.point.y);
                            }
                        }
                    } else {
                        Log.e(tag, "findPolyPath :: cos is zero or NaN");
                    }
                }
            }
        }
        return cameraPath;
    }

    /**
     * Returns the screen position of the midpoint of the visible part of an edge, or null
     * when no part of the edge is in front of the camera.
     */
    public final Vec2 getIntersectionPoint(Vector3 e1, Vector3 e2, Segment p1, Segment p2) {
        // Starts from the whole edge's anchor-local midpoint and narrows the edge to its visible
        // part only when an end is off screen; the label point is finally projected with
        // mvpMatrix.
        Segment u1 = p1;
        Segment u2 = p2;
        if (p1.inFront || p2.inFront) {
            Vector3 midpoint = Vector3.lerp(e1, e2, 0.5F);
            final boolean[] onScreen = new boolean[]{isOnScreen(p1), isOnScreen(p2)};
            if (!onScreen[0] || !onScreen[1]) {
                // Ends are moved to world space because the clipped points and the screen-border
                // lifts below work with the view-projection matrix.
                Vector3[] e = new Vector3[]{toWorldSpace(e1), toWorldSpace(e2)};
                if (!p2.inFront || !p1.inFront) {
                    // One end behind the camera: the edge is first cut at the clip plane and both
                    // ends are reprojected.
                    final List<Vector3> e0 = clipToScreen(Arrays.asList(new Vector3[]{e1, e2}), Arrays.asList(new Segment[]{p1, p2}));
                    if (e0.size() == 0) return null;
                    for (int i = 0; i < 2; i++) {
                        e[i].set(toWorldSpace(e0.get(i)));
                    }
                    u1 = ScreenProjection.project(viewProjectionMatrix, e[0], screenWidth, screenHeight);
                    u2 = ScreenProjection.project(viewProjectionMatrix, e[1], screenWidth, screenHeight);
                }
                final Segment[] p = new Segment[]{u1, u2};
                // The on-screen test is repeated on the possibly clipped ends; if both are
                // visible, e stays as the clipped world ends.
                if (!isOnScreen(p[0]) || !isOnScreen(p[1])) {
                    // Intersects the projected edge with each of the four border segments and
                    // lifts any screen hit back onto the 3D edge; with no hit at all the edge is
                    // treated as invisible.
                    final Vec2 inter0 = IntersectionUtil.intersectLines(edgeStartPoints, p),
                            inter1 = IntersectionUtil.intersectLines(handlePoints, p),
                            inter2 = IntersectionUtil.intersectLines(edgeEndPoints, p),
                            inter3 = IntersectionUtil.intersectLines(cornerPoints, p);
                    if (inter2 == null && inter1 == null && inter3 == null && inter0 == null) {
                        e = null;
                    } else {
                        final Vector3 float0 = IntersectionUtil.intersectPlane(inter0, e[0], e[1]),
                                float1 = IntersectionUtil.intersectPlane(inter1, e[0], e[1]),
                                float2 = IntersectionUtil.intersectPlane(inter2, e[0], e[1]),
                                float3 = IntersectionUtil.intersectPlane(inter3, e[0], e[1]);
                        if (float0 == null && float1 == null && float2 == null && float3 == null) {
                            e = null;
                        } else {
                            final Vector3 el;
                            // One border hit is chosen in the priority 0, 2, 3, 1
                            // (edgeStartPoints, edgeEndPoints, cornerPoints, then handlePoints).
                            if (inter0 != null && float0 != null) {
                                el = float0;
                            } else if (inter2 != null && float2 != null) {
                                el = float2;
                            } else if (inter3 != null && float3 != null) {
                                el = float3;
                            } else {
                                el = float1;
                            }
                            final boolean firstOnScreen = onScreen[0];
                            if (!firstOnScreen && !onScreen[1]) {
                                // Both ends off screen: pick a second border hit that differs from the first one
                                final double epsilon = 9.999999747378752e-05;
                                // A hit counts as different only if it differs by more than about
                                // 1e-4 on some axis; later arrays override earlier ones, so the
                                // last differing hit in order 0 to 3 wins, and other stays null
                                // when none qualifies.
                                Vector3 other = inter0 == null || float0 == null || float0 == el
                                        || FloatEquality.isWithinTolerance(float0.x, el.x, epsilon) & FloatEquality.isWithinTolerance(float0.y, el.y, epsilon)
                                        & FloatEquality.isWithinTolerance(float0.z, el.z, epsilon) ? null : float0;
                                other = inter1 == null || float1 == null || float1 == el
                                        || FloatEquality.isWithinTolerance(float1.x, el.x, epsilon) & FloatEquality.isWithinTolerance(float1.y, el.y, epsilon)
                                        & FloatEquality.isWithinTolerance(float1.z, el.z, epsilon) ? other : float1;
                                other = inter2 == null || float2 == null || float2 == el
                                        || FloatEquality.isWithinTolerance(float2.x, el.x, epsilon) & FloatEquality.isWithinTolerance(float2.y, el.y, epsilon)
                                        & FloatEquality.isWithinTolerance(float2.z, el.z, epsilon) ? other : float2;
                                other = inter3 == null || float3 == null || float3 == el
                                        || FloatEquality.isWithinTolerance(float3.x, el.x, epsilon) & FloatEquality.isWithinTolerance(float3.y, el.y, epsilon)
                                        & FloatEquality.isWithinTolerance(float3.z, el.z, epsilon) ? other : float3;
                                e = new Vector3[]{el, other};
                            } else if (firstOnScreen && !onScreen[1]) {
                                // The visible end is kept and the off-screen end is replaced by
                                // the border hit.
                                e = new Vector3[]{e[0], el};
                            } else if (!firstOnScreen) {
                                e = new Vector3[]{el, e[1]};
                            }
                        }
                    }
                }
                // When a border pair could not be formed (one end null), the midpoint of the whole
                // edge is kept.
                if (e == null) return null;
                if (e[0] != null && e[1] != null) {
                    midpoint = toAnchorSpace(Vector3.lerp(e[0], e[1], 0.5F));
                }
            }
            if (midpoint != null) {
                final Vec2 screenPoint = ScreenProjection.project(mvpMatrix, midpoint, screenWidth, screenHeight).point;
                return new Vec2(screenPoint);
            }
        }
        return null;
    }

    /**
     * An edge crossing: index is the edge's start vertex and hit the crossing point.
     */
    public static final class EdgeCrossing {
        public final int index;
        public final CrossingPoint hit;

        public EdgeCrossing(int index, CrossingPoint hit) {
            this.index = index;
            this.hit = hit;
        }
    }

    public static final class CrossingPoint {
        public final Vector3 point;

        public CrossingPoint(Vector3 pnt) {
            this.point = pnt;
        }
    }

    /**
     * Measurement progress; END marks a closed shape for canEdit and isActive.
     */
    public enum MeasureState {OFF, START, PROCESS, CREATE_NODE, END}

    public enum ToggleState {ON, OFF}

    public enum Direction {CW, CCW}

    /**
     * Finds the nearest polygon edge crossed by the vertical plane through the camera
     * along its viewing direction, in front of the camera. A positive {@code edgeIdx}
     * caches the result in that slot and returns the cached one when nothing is found.
     */
    public final EdgeCrossing findEdgeCrossing(int edgeIdx) {
        // Nothing is returned when the shape has no raw points.
        List<Vector3> rawPoints = getRawPoints();
        if (rawPoints != null) {
            final Vector3 wallFacingDir = cameraRay.direction;
            final Vector3 up = upVector;
            // up × viewing direction, normalised, is the normal of the vertical plane through the
            // camera that contains the viewing direction; wallNormal = that normal × up is the
            // horizontal forward direction used for the in-front check.
            final Vector3 wallHorizontalDir = up.cross(wallFacingDir);
            wallHorizontalDir.normalize();
            final Vector3 wallNormal = wallHorizontalDir.cross(up);

            ArrayList<EdgeCrossing> list = new ArrayList<>();
            for (int i = 0; i < rawPoints.size() - 1; i++) {
                final Vector3 start = rawPoints.get(i);
                final Vector3 lineDir = rawPoints.get(i + 1).subtract(start);
                new Vector3();
                new Vector3();
                final Vector3 linePoint = new Vector3(start);
                final Vector3 lineTangent = new Vector3(lineDir);
                // An edge whose unit direction has a dot below 0.01745 with the plane normal lies
                // almost in the plane and is skipped, since the division below would become
                // unstable.
                float angle = Math.abs(lineTangent.normalized().dot(wallHorizontalDir));
                final Vector3 camPos = cameraPosition;
                CrossingPoint hit1;
                float t;
                // t solves n·(start + t * lineDir) = n·camera; only 0 ≤ t ≤ 1 lies within the
                // edge, so crossings past either end are dropped.
                if (!(angle < 0.01745F)
                        && !((t = (-(-wallHorizontalDir.dot(camPos)) - linePoint.dot(wallHorizontalDir)) / lineTangent.dot(wallHorizontalDir)) < 0.0F)
                        && !(t > 1.0F)) {
                    final Vector3 ip = linePoint.add(lineTangent.scaled(t));
                    hit1 = new CrossingPoint(ip);
                } else {
                    hit1 = null;
                }

                // keep only hits in front of the camera
                if (hit1 != null && wallNormal.dot(hit1.point.subtract(camPos)) > 0f) {
                    list.add(new EdgeCrossing(i, hit1));
                }
            }

            final EdgeCrossing[] cachedHits = this.cachedHits;
            if (list.size() != 0) {
                // Results are ordered by EdgeCrossingComparator and the first one is returned;
                // with edgeIdx in 1 to 5 it is also stored in that cache slot, and higher values
                // are out of the array's bounds.
                list.sort(new EdgeCrossingComparator());
                if (edgeIdx > 0) {
                    cachedHits[edgeIdx] = list.get(0);
                }
                return list.get(0);
            }
            // When nothing is crossed, a cached slot falls back to its last stored hit or, on
            // first use, to vertex 0 of edge 0; edgeIdx 0 or below yields null.
            if (edgeIdx > 0) {
                if (cachedHits[edgeIdx] == null) {
                    cachedHits[edgeIdx] = new EdgeCrossing(0, new CrossingPoint(rawPoints.get(0)));
                }
                return cachedHits[edgeIdx];
            }
        }
        return null;
    }

    public final boolean canEdit() {
        // HEAP is never editable; HEIGHT is editable while attached and not END.
        final RulerType measureType = this.measureType;
        if (measureType == RulerType.HEAP) return false;

        if (measureType == RulerType.HEIGHT) {
            return !(this.measureState == MeasureState.END || !this.initialized);
        }

        // Other types must be volume or wall types, attached and not END; those shapes must be
        // RulerPolygon instances for the cast below, and they also need to be ready and not
        // finished.
        if (!measureType.isVolumeType() && !this.measureType.isWallType() || this.measureState == MeasureState.END || !this.initialized) {
            return false;
        }
        final RulerPolygon polygon = (RulerPolygon) this;
        return polygon.ready && !polygon.finished;
    }

    public final boolean isActive() {
        // True between attachment and the END state.
        return initialized && measureState != MeasureState.END;
    }

    public boolean isExtraPointIndex(int index) {
        // Indices at or past the base screen-point count are the overlay hits appended by
        // getAllScreenPoints.
        return getScreenPoints() != null && index >= getScreenPoints().size();
    }

    /**
     * Returns true if the touch is within the grab radius of one of the overlay's icon points.
     */
    public final boolean hitTestPoints(float x, float y) {
        // Polygon shapes defer to their delegate's own marker test.
        if (this instanceof RulerPolygon) return ((RulerPolygon) this).delegate.hitTestPoints(x, y);
        RulerOverlay ctx = renderContext;
        List<Vec2> points = ctx.markers;

        // Markers are only grabbable in icon mode; distances are compared squared to skip the
        // square root, so with radius 40 a touch 30 px off on both axes gives 1800 ≥ 1600 and
        // misses.
        if (ctx.iconMode && !points.isEmpty()) {
            for (int i = 0; i < points.size(); i++) {
                Vec2 p = points.get(i);
                float dx = p.x - x, dy = p.y - y;
                int radius = ctx.iconRenderer.hitRadius;
                if (dy * dy + dx * dx < radius * radius)
                    return true;
            }
        }

        return false;
    }

    public boolean hitTestPolygon(float x, float y) {
        // Polygon shapes test their outline; area types test strict containment in their projected
        // points, which requires them to be PolygonMeasurement instances; others never hit.
        if (this instanceof RulerPolygon) {
            return ((RulerPolygon) this).touchesOutline(new Vec2(x, y));
        } else if (measureType.isPolytypeWithArea()) {
            return isPointInPolygon(((PolygonMeasurement) this).projectedPoints, x, y);
        } else return false;
    }

    public final boolean hitTestBounds(float x, float y) {
        // Polygon shapes use the delegate's bounds; others use the callout rectangle.
        if (this instanceof RulerPolygon)
            return ((RulerPolygon) this).delegate.hitTestBounds(x, y);
        return renderContext.calloutRenderer.rect.contains(x, y);
    }

    public boolean isDeleteButtonHit(float x, float y) {
        // A button centred within 0.01 of (0, 0) is treated as not laid out and never hit.
        if (!hitTestEnabled) return false;
        CloseButtonDrawable arrow = this.renderContext.arrowRenderer;
        Matrix mat = arrow.matrix;
        float[] result = arrow.point;
        if (!FloatEquality.isZero(arrow.centerX, 0.01f) || !FloatEquality.isZero(arrow.centerY, 0.01f)) {
            result[0] = arrow.centerX;
            result[1] = arrow.centerY;
            mat.reset();
            // Rotates the button centre about its pivot the same way it is drawn, so the test runs
            // where the button appears on screen.
            mat.postRotate(arrow.rotation, arrow.pivotX, arrow.pivotY);
            mat.mapPoints(result);
            float dx = result[0] - x, dy = result[1] - y, r = arrow.radius;
            // r² * 2.25 = (1.5 r)², so touches up to 1.5 radii away count; with r = 20 that is 30
            // px. A hit also logs an analytics event, so this should be called only for real taps.
            if (dy * dy + dx * dx < r * r * 2.25f) {
                AnalyticsLogger.logEvent(null, "object_delete");
                return true;
            }
        }
        return false;
    }

    public final void drawPoint(Canvas canvas, Vec2 touchPoint) {
        // Draws a handle as a filled circle of circleRadius with the accent fill paint.
        canvas.drawCircle(touchPoint.x, touchPoint.y, circleRadius, fillPaint);
    }

    public final void setAlphaAll(float alpha) {
        // alpha is a fraction 0 to 1 scaled per paint group: full paints to 255, ghost fills to 51
        // and point and dial paints to 173; for 0.5 that gives 127, 25 and 86. The ghost paints
        // are not premultiplied again here.
        int value0 = (int) (255.0F * alpha);
        this.fillPaint.setAlpha(value0);
        this.strokePaint.setAlpha(value0);
        int value1 = (int) (51.0F * alpha);
        this.ghostPaintA.setAlpha(value1);
        this.ghostPaintB.setAlpha(value1);
        this.thinStrokePaint.setAlpha(value0);
        this.labelTextPaint.setAlpha(value0);
        this.valueTextPaint.setAlpha(value0);
        this.hintTextPaint.setAlpha(value0);
        int value2 = (int) (alpha * 173.0F);
        this.pointFillPaint.setAlpha(value2);
        this.dialTextPaint.setAlpha(value2);
        this.unitTextPaint.setAlpha(value0);
        this.highlightTextPaint.setAlpha(value0);
    }

    /**
     * Sets one colour on every paint except labelTextPaint and capStrokePaint, then sets the
     * listed paints' alpha to zero, so they draw nothing until setAlphaAll raises it again.
     */
    public final void setColorAll(int color) {
        this.dialTextPaint.setColor(color);
        this.ghostPaintA.setColor(color);
        this.valueTextPaint.setColor(color);
        this.unitTextPaint.setColor(color);
        this.highlightTextPaint.setColor(color);
        this.hintTextPaint.setColor(color);
        this.pointFillPaint.setColor(color);
        this.fillPaint.setColor(color);
        this.strokePaint.setColor(color);
        this.ghostPaintB.setColor(color);
        this.thinStrokePaint.setColor(color);
        this.unitTextPaint.setAlpha(0);
        this.highlightTextPaint.setAlpha(0);
        this.ghostPaintB.setAlpha(0);
        this.thinStrokePaint.setAlpha(0);
        this.fillPaint.setAlpha(0);
        this.strokePaint.setAlpha(0);
        this.labelTextPaint.setAlpha(0);
        this.pointFillPaint.setAlpha(0);
        this.dialTextPaint.setAlpha(0);
        this.ghostPaintA.setAlpha(0);
        this.valueTextPaint.setAlpha(0);
        this.hintTextPaint.setAlpha(0);
    }
}
