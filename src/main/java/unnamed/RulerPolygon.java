/*
 * Measures an extruded polygon in AR: a PolygonMeasurement delegate collects the base outline, and
 * after initSegments the shape is lifted along the plane normal by an offset set from touches,
 * camera poses or startFromPlane. Until ready is set, most overrides forward to the delegate;
 * afterwards they use samplePoints, their screen projections in sampleAnchors and the side faces
 * between the two point rings. Calls must follow that order: initSegments fills the arrays,
 * onFrameEnd projects them, and draw, touchesOutline and the getters read them.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;

import com.google.ar.core.Anchor;
import com.google.ar.core.CustomPlaneTestHit;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.DepthSensingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RulerPolygon extends ArMeasureShape {
    /**
     * currentPoint holds the offset last passed to updateCurrentPoint; centerPoint is the
     * delegate's last point captured by initSegments and reused by onReset as the touch anchor.
     */
    public Vector3 currentPoint = new Vector3(), centerPoint;

    public Vector3[] samplePoints;
    /**
     * Filled only by onFrameEnd, so entries stay null until the first frame after initSegments.
     */
    public Segment[] sampleAnchors;
    /**
     * One face per consecutive vertex pair, so one fewer than samplePoints.
     */
    public SideFace[] segments;
    public int selectedIndex = 0;

    /**
     * Five slots so each side-face quad repeats its first corner to close; reused on every draw.
     */
    public final Vector3[] tmpPoints = new Vector3[5];
    public final Segment[] tmpAnchors = new Segment[5];

    /**
     * False while the delegate is still collecting the base; initSegments sets it, and from then
     * on most getters and draw use the extruded data.
     */
    public boolean ready;

    public PolygonMeasurement delegate;

    public final Path mainPath = new Path();
    public final Path tmpPath = new Path();

    /**
     * Upright plane rebuilt by each onPointTouched; getCenterPose returns it, and it is null
     * before the first touch.
     */
    public Pose heightPlanePose;

    public boolean finished;

    public boolean closed;

    public RulerPolygon(DepthSensingActivity activity, ViewContext config) {
        super(activity, config);
        delegate = new PolygonMeasurement(activity, config);
        delegate.renderContext.alwaysShowTitle = false;

        measureType = RulerType.VOLUME;
        finished = false;
        ready = false;
        syncTypeToState();
    }
    public RulerPolygon(ARulerActivity activity, PolygonMeasurement delegate,
                        ViewContext config) {
        super(activity, config);
        this.delegate = delegate;
        delegate.renderContext.alwaysShowTitle = false;

        measureType = RulerType.VOLUME;
        finished = false;
        ready = false;
        syncTypeToState();
    }

    public static final class SideFace {
        public float length;
        public Path path = new Path();
    }

    /**
     * True when p falls in the delegate's projected outline, the projected sample outline, or a
     * quad joining edge i of both; the last index wraps to vertex 0, so four samples give quads
     * 0-1, 1-2, 2-3 and 3-0. Needs sampleAnchors projected and projectedPoints at least as long.
     */
    public final boolean touchesOutline(Vec2 p) {
        if (isPointInPolygon(delegate.projectedPoints, p.x, p.y))
            return true;
        if (isPointInPolygon(Arrays.asList(sampleAnchors), p.x, p.y))
            return true;
        ArrayList<Segment> segmentQuad = new ArrayList<>();
        for (int i = 0; i < sampleAnchors.length; i++) {
            segmentQuad.clear();
            if (i < sampleAnchors.length - 1) {
                segmentQuad.add(sampleAnchors[i]);
                segmentQuad.add(sampleAnchors[i + 1]);
                segmentQuad.add(delegate.projectedPoints.get(i + 1));
                segmentQuad.add(delegate.projectedPoints.get(i));
                if (isPointInPolygon(segmentQuad, p.x, p.y))
                    return true;
            }
            // On the last index the list was cleared above and the first branch skipped, so this
            // wrap quad starts empty.
            if (i == sampleAnchors.length - 1) {
                segmentQuad.add(sampleAnchors[i]);
                segmentQuad.add(sampleAnchors[0]);
                segmentQuad.add(delegate.projectedPoints.get(0));
                segmentQuad.add(delegate.projectedPoints.get(i));
                if (isPointInPolygon(segmentQuad, p.x, p.y))
                    return true;
            }
        }
        return false;
    }

    public final void drawSegmentLabel(Canvas canvas, Vector3 a, Vector3 b) {
        Segment ha = ScreenProjection.project(mvpMatrix, a, screenWidth, screenHeight);
        Segment hb = ScreenProjection.project(mvpMatrix, b, screenWidth, screenHeight);
        // Nothing is drawn when getIntersectionPoint yields null for this pair.
        if (getIntersectionPoint(a, b, ha, hb) == null) return;
        buildPath(Arrays.asList(a, b), Arrays.asList(ha, hb), tmpPath);
        canvas.drawPath(tmpPath, strokePaint);
    }

    public ArrayList<Vector3> pointList;

    public final void initSegments(boolean cutsOff) {
        // delegate.closed and this.closed are separate flags; the first moves the delegate's last
        // point onto its first point.
        if (delegate.closed)
            delegate.updateLastPoint(toWorldSpace(delegate.transformedPoints.get(0)));
        // selectedIndex is computed from the count before finishShape runs: with five points it
        // becomes 4 when closed, 3 when cutting off, and otherwise keeps its value.
        if (closed) {
            selectedIndex = delegate.transformedPoints.size() - 1;
        } else if (cutsOff) {
            selectedIndex = delegate.transformedPoints.size() - 2;
        }
        delegate.finishShape();

        delegate.selectedItem = new LabelRenderer(this);

        pointList = delegate.getCenteredPoints();

        // Sized from pointList but filled from transformedPoints, which must hold at least as many
        // entries.
        samplePoints = new Vector3[pointList.size()];
        for (int i = 0; i < samplePoints.length; i++)
            samplePoints[i] = new Vector3(delegate.transformedPoints.get(i));
        sampleAnchors = new Segment[samplePoints.length];
        segments = new SideFace[samplePoints.length - 1];
        for (int i = 0; i < segments.length; i++)
            segments[i] = new SideFace();
        centerPoint = new Vector3(delegate.getLastPoint());
        ready = true;
        // onReset replays a touch at pointB through centerPoint, giving the shape an initial
        // height.
        onReset();
    }

    /**
     * Builds the shape from the given points on the plane and shifts it by
     * {@code yOffset} along the plane normal.
     */
    public void startFromPlane(DepthSensingActivity activity, Session session, Plane plane,
                               List<Vector3> insetPoints, float yOffset) {
        // Replaces any current delegate with a fresh one.
        delegate = new PolygonMeasurement(activity, config);
        // The anchor sits at the first inset point with the plane's rotation, and attachToPlane
        // runs before createFromPoints, passing plane and anchor to both this shape and the
        // delegate.
        Pose pose = new Pose(insetPoints.get(0).toArray(), plane.getCenterPose().getRotationQuaternion());
        attachToPlane(plane, pose, session.createAnchor(pose));
        delegate.createFromPoints(session, plane, insetPoints);
        initSegments(true);
        ready = true;
        // The touch-based height set by onReset inside initSegments is overridden here: a yOffset
        // of 0.3 gives an offset of 0.3 along the unit normal, mapped to anchor direction.
        updateCurrentPoint(toAnchorDirection(getPlaneNormal().unitScaled(yOffset)));
        // Projects the samples right away so hit testing and drawing have screen points.
        onFrameEnd();
        hitTestEnabled = true;
        finished = true;
        measureState = MeasureState.END;
    }

    public final void updateCurrentPoint(Vector3 p) {
        // Before ready, p moves the delegate's last vertex; afterwards p is the extrusion offset
        // applied to pointList.
        if (ready) {
            currentPoint = p;
            delegate.replacePoints(pointList, p);
        } else {
            delegate.updateLastPoint(p);
        }
    }

    @Override
    public final void onReset() {
        onPointTouched(pointB, centerPoint);
    }

    @Override
    public final void onPoseChanged(Pose cameraPose) {
        updateCurrentPoint(new Vector3(cameraPose.tx(), cameraPose.ty(), cameraPose.tz()));
    }

    @Override
    public final void onPointTouched(Vec2 p, Vector3 knownWS) {
        // Casts a ray through p and flattens its direction into the plane by zeroing the local y.
        // It then builds an upright plane through knownWS, oriented from the normal and that
        // direction, and the local y of the ray's hit on that plane gives the height.
        Transforms hu = FlagProvider.screenPointToRay(p.x, p.y, screenWidth, screenHeight, viewProjectionMatrix);
        Pose basis = plane.getCenterPose();
        hu.direction.setFromArray(basis.inverse().rotateVector(hu.direction.toArray()));
        hu.direction.y = 0;
        hu.direction.normalize();
        hu.direction.setFromArray(basis.rotateVector(hu.direction.toArray()));
        Vector3 trotated = delegate.toWorldSpace(knownWS);
        Vector3 normal = getPlaneNormal();
        Quaternion dir = Quaternion.lookRotation(new Vector3f(normal.x, normal.y, normal.z), new Vector3f(hu.direction.x, hu.direction.y, hu.direction.z));
        heightPlanePose = new Pose(trotated.toArray(), new float[]{dir.vectorX, dir.vectorY, dir.vectorZ, dir.scalarW});
        Pose hit = CustomPlaneTestHit.hitTest(viewProjectionMatrix, heightPlanePose, p, screenWidth, screenHeight);
        if (hit != null) {
            float height = basis.inverse().transformPoint(hit.getTranslation())[1];
            // Heights below the base clamp to zero: a hit 0.1 below gives a zero offset, and 0.25
            // above gives the normal scaled by 0.25. With no hit the offset is unchanged.
            if (height < 0) {
                currentPoint.setComponents(0, 0, 0);
                updateCurrentPoint(toAnchorDirection(currentPoint));
            } else {
                updateCurrentPoint(toAnchorDirection(normal.unitScaled(height)));
            }
        }
    }

    @Override
    public final void onFrameEnd() {
        // The delegate updates once initialized, and the projections only once ready, one per
        // sample.
        if (!initialized) return;
        delegate.onFrameEnd();
        if (!ready) return;
        for (int i = 0; i < sampleAnchors.length; i++) {
            sampleAnchors[i] = ScreenProjection.project(mvpMatrix, samplePoints[i], screenWidth, screenHeight);
        }
    }

    @Override
    public final boolean acceptsPose(Pose pose) {
        // After ready, any pose completes the measurement and enables hit tests and the title;
        // before that, the delegate decides.
        if (ready) {
            hitTestEnabled = true;
            finished = true;
            delegate.renderContext.alwaysShowTitle = true;
            return true;
        }
        return delegate.acceptsPose(pose);
    }

    @Override
    public final void detachAnchor() {
        super.detachAnchor();
        if (delegate != null) delegate.detachAnchor();
    }

    @Override
    public final void updateMatrices() {
        super.updateMatrices();
        if (initialized) delegate.updateMatrices();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!ready) {
            delegate.draw(canvas);
            return;
        }
        // Side faces are built only for delegates other than CircleMeasureView and ArRulerOverlay
        // and for types other than HEAP.
        if (!(delegate instanceof CircleMeasureView || (Object) delegate instanceof ArRulerOverlay) && measureType != RulerType.HEAP) {
            for (int i = 0; i < segments.length; i++) {
                tmpPoints[0] = delegate.transformedPoints.get(i);
                tmpPoints[1] = delegate.transformedPoints.get(i + 1);
                tmpPoints[2] = samplePoints[i + 1];
                tmpPoints[3] = samplePoints[i];
                tmpPoints[4] = tmpPoints[0];
                tmpAnchors[0] = delegate.projectedPoints.get(i);
                tmpAnchors[1] = delegate.projectedPoints.get(i + 1);
                tmpAnchors[2] = sampleAnchors[i + 1];
                tmpAnchors[3] = sampleAnchors[i];
                tmpAnchors[4] = tmpAnchors[0];
                // The depth key is the camera distance to the midpoint of the face diagonal from
                // delegate point i to sample point i+1.
                Vector3 center = Vector3.lerp(delegate.transformedPoints.get(i), samplePoints[i + 1], 0.5f);
                SideFace seg = segments[i];
                seg.path = buildPath(Arrays.asList(tmpPoints), Arrays.asList(tmpAnchors), seg.path);
                seg.length = cameraPosition.distance(center);
            }
            // order the side faces by their distance to the camera
            Arrays.sort(segments, new SegmentLengthComparator());
        }
        buildPath(Arrays.asList(samplePoints), Arrays.asList(sampleAnchors), mainPath);
        // Closed shapes get only the stroke; open ones also get the ghost fill.
        if (!closed)
            canvas.drawPath(mainPath, ghostPaintA);
        canvas.drawPath(mainPath, strokePaint);
        // Corner dots are drawn for highlighted samples except in CYLINDER, AUTOVOLUME and
        // AUTOWALL.
        if (measureType != RulerType.CYLINDER
                && measureType != RulerType.AUTOVOLUME
                && measureType != RulerType.AUTOWALL)
            for (Segment segment : sampleAnchors)
                if (segment.highlighted)
                    drawPoint(canvas, segment.point);
        if (ready && !(delegate instanceof CircleMeasureView || (Object) delegate instanceof ArRulerOverlay) && measureType != RulerType.HEAP) {
            for (SideFace seg : segments) {
                canvas.drawPath(seg.path, ghostPaintB);
                canvas.drawPath(seg.path, thinStrokePaint);
            }
        } else {
            // Otherwise one line is drawn per step of samples: 20 samples give step 2 and lines at
            // 0, 2, ..., 18, while fewer than 16 samples give step 1, so every vertex gets a line.
            int step = Math.max(sampleAnchors.length / 8, 1);
            for (int i = 0; i <= sampleAnchors.length - step; i += step) {
                drawSegmentLabel(canvas, samplePoints[i], delegate.getPolygonPoints().get(i));
            }
            // AUTOWALL adds the last vertex, which the stride can skip, as with 19 at step 2.
            if (measureType == RulerType.AUTOWALL) {
                drawSegmentLabel(canvas, samplePoints[samplePoints.length - 1], delegate.getPolygonPoints().get(sampleAnchors.length - 1));
            }
        }
        // The delegate is painted last, above the extrusion.
        delegate.draw(canvas);
    }

    @Override
    public final List<Vector3> getPolygonPoints() {
        // Each of these getters returns null before initialization, the extruded data once ready,
        // and otherwise the delegate's data.
        if (!initialized) return null;
        if (ready)
            return Arrays.asList(samplePoints);
        return delegate.getPolygonPoints();
    }

    @Override
    public final List<Vector3> getRawPoints() {
        if (!initialized) return null;
        if (ready) {
            List<Vector3> samples = Arrays.asList(samplePoints);
            List<Vector3> converted = new ArrayList<>();
            for (int i = 0; i < samples.size(); i++) {
                // Each sample is converted to world space into a new list, leaving samplePoints as
                // they are.
                converted.add(toWorldSpace(samples.get(i)));
            }
            return converted;
        }
        return delegate.getRawPoints();
    }

    @Override
    public final List<Segment> getScreenPoints() {
        if (!initialized) return null;
        if (ready)
            return Arrays.asList(sampleAnchors);
        return delegate.getScreenPoints();
    }

    @Override
    public final void attachToPlane(Plane plane, Pose anchorPose, Anchor anchor) {
        super.attachToPlane(plane, anchorPose, anchor);
        this.plane = plane;
        delegate.attachToPlane(plane, anchorPose, anchor);
    }

    @Override
    public final Pose getCenterPose() {
        return heightPlanePose;
    }

    @Override
    public final Vector3 getThirdPoint() {
        if (!initialized) return null;
        if (ready)
            return toWorldSpace(delegate.transformedPoints.get(selectedIndex));
        return delegate.getThirdPoint();
    }

    @Override
    public final Vector3[] getVertices() {
        // Needs ready: returns the selected sample in world space followed by the plane normal.
        return new Vector3[]{toWorldSpace(samplePoints[selectedIndex]), getPlaneNormal()};
    }

    @Override
    public final List<Vector3> getWorldPoints() {
        // Unlike the other getters, there is no fallback to the delegate before ready.
        if (!initialized || !ready) return null;
        return delegate.getPolygonPoints();
    }

    @Override
    public final List<Segment> getOverlayHits() {
        return !initialized || !ready ? null : delegate.getScreenPoints();
    }

    @Override
    public final boolean isDeleteButtonHit(float x, float y) {
        return super.isDeleteButtonHit(x, y) || delegate.isDeleteButtonHit(x, y);
    }

    @Override
    public final void onPointChanged(int i, Vector3 p) {
        try {
            // Copies samplePoints into the delegate before it edits; a fixed-size list such as one
            // from Arrays.asList rejects clear, so it is replaced by a new ArrayList.
            delegate.transformedPoints.clear();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            delegate.transformedPoints = new ArrayList<>();
        }
        Collections.addAll(delegate.transformedPoints, samplePoints);
        // CYLINDER requires the delegate to be a CircleMeasureView, whose endpoints are restored
        // from their backups before the edit.
        if (measureType == RulerType.CYLINDER) {
            CircleMeasureView circle = (CircleMeasureView) delegate;
            circle.startPoint = new Vector3(circle.startPointBackup);
            circle.endPoint = new Vector3(circle.endPointBackup);
        }
        delegate.onPointChanged(i, p);
        pointList = delegate.getCenteredPoints();
        // Results are copied into the existing sample objects; then the offset is reapplied and
        // the samples are reprojected.
        for (int j = 0; j < samplePoints.length; j++) {
            samplePoints[j].set(delegate.transformedPoints.get(j));
        }
        delegate.replacePoints(pointList, currentPoint);
        onFrameEnd();
    }

    @Override
    public final MeasureOverlay getSurface() {
        // Appends to the delegate's values, reading element 1 as height and taking the offset
        // length as the extrusion.
        MeasureOverlay overlay = delegate.getSurface();
        overlay.shapeType = measureType;
        float height = ListUtil.elementAt(1, overlay.values);
        boolean wall = measureType.isWallType();
        if (wall) {
            float square = currentPoint.length();
            overlay.values.add(square);
            overlay.values.add(square * height);
        } else {
            float area = Math.abs(delegate.area);
            overlay.values.add(currentPoint.length() * area);
            float square = currentPoint.length();
            overlay.values.add(square);
            overlay.values.add(square * height);
        }
        return overlay;
    }
}
