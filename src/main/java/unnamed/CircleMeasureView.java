/*
 * Measures a circle in AR from two points, a center and a point on its rim. While points are being
 * placed, updateLastPoint rebuilds a ring of points around the center, onFrameEnd projects it to
 * the screen, and drawLabels draws it with the radius line and its label. finishShape saves the
 * center and rim and swaps the parent's point lists for views of the ring arrays. After that,
 * onPointChanged resizes the circle and replacePoints moves it. Area and circumference both come
 * from the center-to-rim distance.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.alreno.aruler.AppData;
import com.alreno.aruler.ar.CVPCTrackingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CircleMeasureView extends PolygonMeasurement {

    public final int segmentCount;
    public final Segment[] segmentArcs;
    public final Vector3[] circlePoints;
    public final Path circlePath;
    public final Path linePath;
    /**
     * Center and rim once finishShape has run. Until then they are null, and the live pair is
     * transformedPoints 0 and 1.
     */
    public Vector3 startPoint, endPoint;
    public Vector3 startPointBackup, endPointBackup;
    /**
     * Copies refreshed by finishShape and onPointChanged; replacePoints offsets from these, not
     * from the current center and rim.
     */
    public Vector3 startAnchor;
    public Vector3 endAnchor;

    public CircleMeasureView(CVPCTrackingActivity activity, ViewContext viewContext) {
        super(activity, viewContext);
        segmentCount = 60;
        // Both arrays have segmentCount + 1 slots, so the last ring point repeats the first and
        // the outline closes. Each ring point's screen projection sits at the same index.
        segmentArcs = new Segment[segmentCount + 1];
        circlePoints = new Vector3[segmentCount + 1];
        circlePath = new Path();
        linePath = new Path();

        // Point 0 is the center and point 1 the rim; closed and filled stay off until finishShape.
        this.maxPoints = 2;
        this.closed = false;
        this.filled = false;

        for (int i = 0; i < circlePoints.length; i++) {
            circlePoints[i] = new Vector3();
        }

        this.measureType = RulerType.CIRCLE;
        syncTypeToState();
    }

    // Places the output points evenly around center, starting at startPoint
    public static void placeCirclePoints(
            Vector3 center,
            Vector3 startPoint,
            Vector3 initDir,
            List<Vector3> output,
            int segments
        ) {

        // One ring step in radians: for 60 segments, 2π/60 ≈ 0.1047 (6°). The quaternion uses half
        // of it, so it turns a vector by one full step about the y axis.
        float unit = (float) (6.283185307179586 / segments);
        float halfRad = unit / 2f;
        float sin = (float) Math.sin((double) halfRad);
        sin *= 1.0f;

        float cos = (float) Math.cos((double) halfRad);
        float[] quat = new float[4];
        quat[0] = 0;
        quat[1] = sin;
        quat[2] = 0;
        quat[3] = cos;

        // Pose.rotateVector applies only this rotation, so the center is added back to each
        // rotated offset by hand.
        Pose pose = new Pose(center.toArray(), quat);
        // Slot 0 is the rim point itself, and each later slot is the previous offset turned one
        // more step. With 61 slots, slot 60 has turned 360° and meets slot 0.
        output.get(0).set(startPoint);
        float[] currentDirection = initDir.toArray();
        float[] nextDirection = new float[3];

        int k = 1;
        while (true) {
            if (k >= output.size()) {
                break;
            }

            pose.rotateVector(currentDirection, 0, nextDirection, 0);
            Vector3 v = output.get(k++);
            v.setComponents(center.x + nextDirection[0],
                            center.y + nextDirection[1],
                            center.z + nextDirection[2]);
            currentDirection[0] = v.x - center.x;
            currentDirection[1] = v.y - center.y;
            currentDirection[2] = v.z - center.z;
        }
    }

    @Override
    public final void replacePoints(List<Vector3> prevPoints, Vector3 diff) {
        // Center and rim are recomputed from their anchor copies plus diff, so each call places
        // them relative to the anchors instead of adding diff onto an already shifted position.
        super.replacePoints(prevPoints, diff);
        startPoint.set(startAnchor.add(diff));
        endPoint.set(endAnchor.add(diff));
        return;
    }

    @Override
    public final MeasureOverlay getSurface() {
        List<Vector3> pointList = Arrays.asList(circlePoints);
        ArrayList<Vec2> planeVertices = toPlaneCoordsWorld(pointList);
        float[] boundsDelta = ArMeasureShape.getBounds(planeVertices);
        ArrayList segmentLengths = ArMeasureShape.getSegmentLengths(Arrays.asList(circlePoints));
        float length_f;

        Vector3 startPt;
        Vector3 endPt;
        // After finishing, transformedPoints is the ring, so the radius must come from the saved
        // center and rim.
        if (finished) {
            Vector3 startPoint = this.startPoint;
            Vector3 endPoint = this.endPoint;
            startPt = startPoint;
            endPt = endPoint;
        } else {
            List<Vector3> points = transformedPoints;
            Vector3 startPoint = points.get(0);
            Vector3 endPoint = points.get(1);
            startPt = startPoint;
            endPt = endPoint;
        }
        double len = startPt.distance(endPt);
        ArrayList outList = segmentLengths;
        // The ring's segment lengths are followed by area πr² and circumference 2πr; for r = 0.5
        // these are about 0.785 and 3.142.
        length_f = (float) (3.141592653589793 * len * len);
        outList.add(length_f);
        length_f = (float) (len * 6.283185307179586);
        outList.add(length_f);

        MeasureOverlay current = this.stateHolder;
        current.values = outList;
        System.arraycopy(boundsDelta, 0, current.bounds, 0, 4);
        this.stateHolder.setPoints(planeVertices);
        MeasureOverlay result = this.stateHolder;
        result.closed = true;
        result.filled = this.finished;

        return this.stateHolder;
    }

    @Override
    public final void updateLastPoint(Vector3 point) {

        super.updateLastPoint(point);
        // Only while drawing; after finishShape the ring is changed through onPointChanged
        // instead.
        if (!finished) {
            Vector3 start = transformedPoints.get(0);
            Vector3 end = transformedPoints.get(1);
            // Point 0 is the center and the ring starts at point 1, with its first offset running
            // from center to rim.
            placeCirclePoints(start, end, end.subtract(start), Arrays.asList(circlePoints), segmentCount);
        }
    }

    @Override
    public final void onPointChanged(int index, Vector3 projected) {
        Vector3 item = transformedPoints.get(index);
        Vector3 candidate = new Vector3(item);
        Vector3 normal = candidate.subtract(startPoint).normalized();
        Vector3 direction = normal;
        float previousRadius = candidate.subtract(startPoint).length();
        Vector3 local = toAnchorSpace(projected);

        // The dragged position, in anchor space, is projected onto the center-to-point direction,
        // and the new radius is taken from that result.
        candidate.set(direction.unitScaled(local.subtract(startPoint).dot(direction)));
        float distanceToStart = candidate.distance(startPoint);
        float radius = distanceToStart;

        // Shrinking to under 0.01 is refused: 0.2 to 0.005 is ignored, while 0.005 growing to
        // 0.008 passes because it does not shrink.
        if (previousRadius > radius && radius < 0.01F) {
            return;
        }

        // Every point keeps its direction from the center and is moved to the new radius, so the
        // circle stays round.
        for (int i = 0; i < transformedPoints.size(); ++i) {
            Vector3 vii = transformedPoints.get(i);
            Vector3 diff = vii.subtract(startPoint);
            Vector3 scaled = diff.unitScaled(radius);
            transformedPoints.get(i).set(startPoint.add(scaled));
        }

        // The rim moves to the new radius too, and both anchors are refreshed so a later
        // replacePoints shifts the resized circle.
        Vector3 nextEnd = endPoint.subtract(startPoint).unitScaled(radius);
        endPoint = nextEnd.add(startPoint);
        endAnchor = new Vector3(endPoint);
        startAnchor = new Vector3(startPoint);
        onFrameEnd();
    }

    @Override
    public final void onFrameEnd() {
        if (!initialized) {
            return;
        }

        if (!finished) {
            // While drawing, every ring point, including the closing duplicate, is projected into
            // segmentArcs. After finishShape the parent's lists are views of these same arrays.
            for (int i = 0; i < segmentArcs.length; i++) {
                segmentArcs[i] = ScreenProjection.project(mvpMatrix, circlePoints[i], ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
            }
        } else {
            super.onFrameEnd();
        }
    }

    @Override
    public final void drawLabels(Canvas canvas) {
        PlaneHighlightDrawer highlight = sceneRenderer;
        if (highlight != null) {
            highlight.drawPulse(canvas);
        }

        Vector3 firstPoint;
        Vector3 secondPoint;
        if (this.finished) {
            firstPoint = startPoint;
            secondPoint = endPoint;
        } else {
            List<Vector3> circlePointList = Arrays.asList(circlePoints);
            List<Segment> segmentArcsList = Arrays.asList(segmentArcs);
            // The ring outline is drawn here only while drawing, filled and then stroked with one
            // path.
            this.buildPath(circlePointList, segmentArcsList, this.circlePath);
            canvas.drawPath(this.circlePath, this.fillPaint);
            canvas.drawPath(this.circlePath, this.strokePaint);
            List<Vector3> transformedPoints = this.transformedPoints;
            firstPoint = transformedPoints.get(0);
            secondPoint = transformedPoints.get(1);
        }

        Vector3 start = firstPoint;
        Vector3 end = secondPoint;
        Segment startSeg = this.projectLocal(start);
        Segment endSeg = this.projectLocal(end);
        Vec2 centerPoint = this.getIntersectionPoint(start, end, startSeg, endSeg);
        // Without a label position, neither the radius line, the points nor any label is drawn.
        if (centerPoint == null) {
            return;
        }

        List<Vector3> rawLinePoints = Arrays.asList(new Vector3[]{start, end});
        List<Segment> linePointsList = Arrays.asList(new Segment[]{startSeg, endSeg});
        this.buildPath(rawLinePoints, linePointsList, this.linePath);
        canvas.drawPath(this.linePath, this.strokePaint);
        if (startSeg.visible) {
            this.drawPoint(canvas, startSeg.point);
        }

        if (endSeg.visible) {
            this.drawPoint(canvas, endSeg.point);
        }

        // When the ends are less than 1 apart on screen, the direction falls back to (1, 0),
        // giving angle 0.
        Vec2 arcVector = startSeg.point.distance(endSeg.point) < 1.0F ? new Vec2(1.0F, 0.0F) : Vec2.direction(startSeg.point, endSeg.point);
        float angleRad = (float)(Math.atan2((double)arcVector.y, (double)arcVector.x) * 180.0F / 3.141592653589793);
        boolean angleWrap = false;
        float rotation;
        // Keeps the label upright. 135° becomes -45°, and -120° becomes -300° (the same as 60°);
        // both are flagged as inverted.
        if (Math.abs(angleRad) > 90.0F) {
            rotation = angleRad - 180.0F;
            angleWrap = true;
        } else {
            rotation = angleRad;
        }

        float distance = start.distance(end);
        String lengthText = UnitFormat.format(UnitFormat.unitScale() * distance).concat(this.getUnits());
        // getPerimeter also refreshes area, so it must run before area is read below.
        String perimeterText = AppData.perimeterPrefix + UnitFormat.format(this.getPerimeter()) + this.getUnits();
        StringBuilder areaBuilder = new StringBuilder();
        areaBuilder.append(AppData.areaPrefix);
        float absArea = Math.abs(this.area);
        float scale = UnitFormat.unitScale();
        areaBuilder.append(UnitFormat.formatArea(scale * scale * absArea));
        areaBuilder.append(ArMeasureShape.getAreaUnits());
        String areaText = areaBuilder.toString();
        canvas.save();
        canvas.rotate(rotation, centerPoint.x, centerPoint.y);
        this.renderContext.setAnchor(rotation, centerPoint.x, centerPoint.y);
        this.renderContext.showSecondary = this.finished;
        this.renderContext.inverted = angleWrap;
        this.renderContext.drawLabel(canvas, centerPoint.x, centerPoint.y, lengthText, angleWrap, this.labelTextPaint, this.pointFillPaint, 0);
        if (this.finished) {
            this.renderContext.drawLabels(canvas, perimeterText, areaText, this.selectedItem);
        }

        canvas.restore();
    }

    @Override
    public final void finishShape() {

        // Center and rim are copied out before transformedPoints is replaced, since the old list
        // holds the live pair.
        startPoint = new Vector3(transformedPoints.get(0));
        endPoint = new Vector3(transformedPoints.get(1));
        startPointBackup = new Vector3(startPoint);
        endPointBackup = new Vector3(endPoint);
        // Arrays.asList returns fixed-size views backed by the arrays, so the parent reads and
        // writes the ring points and their projections directly.
        transformedPoints = Arrays.asList(circlePoints);
        projectedPoints = Arrays.asList(segmentArcs);
        startAnchor = new Vector3(startPoint);
        endAnchor = new Vector3(endPoint);
        closed = true;
        filled = true;
        finished = true;
        super.finishShape();
    }

    @Override
    public final float getPerimeter() {

        List<Vector3> points = this.transformedPoints;
        if (points == null || points.size() < 2) {
            return 0.0F;
        }

        double radius = finished ? startPoint.distance(endPoint) : transformedPoints.get(0).distance(transformedPoints.get(1));
        // Side effect: area is set here, unscaled. For r = 0.1 it is about 0.0314, and the return
        // is 0.628 times the unit scale.
        area = (float) (3.141592653589793 * radius * radius);
        return UnitFormat.unitScale() * (float) (radius * 6.283185307179586);
    }

    @Override
    public final Vector3 getLastPoint() {
        return endPoint;
    }

    @Override
    public final void createFromPoints(Session session, Plane plane, List<Vector3> list) {
        Pose centerPose = plane.getCenterPose();
        float[] quat = centerPose.getRotationQuaternion();
        // The anchor sits at input point 1 with the plane's center rotation.
        Pose pose = new Pose(list.get(1).toArray(), quat);
        Anchor anchor = session.createAnchor(pose);
        attachToPlane(plane, pose, anchor);
        transformedPoints = new ArrayList<>();
        projectedPoints = new ArrayList<>();
        int index = 0;

        while (true) {
            int size = list.size();
            List<Vector3> current = transformedPoints;
            if (index >= size) {
                // Reversing puts input point 1 first. For input [A, B], the center (point 0) is B,
                // the anchor position, and the rim (point 1) is A.
                Collections.reverse(current);
                Collections.reverse(projectedPoints);
                Vector3 start = transformedPoints.get(0);
                Vector3 end = transformedPoints.get(1);
                placeCirclePoints(start, end, end.subtract(start), Arrays.asList(circlePoints), segmentCount);
                onFrameEnd();
                // The ring is built and projected before finishShape swaps the lists, since
                // finishShape copies points 0 and 1 first.
                finishShape();
                measureState = ArMeasureShape.MeasureState.END;
                return;
            }

            current.add(toAnchorSpace(list.get(index)));
            projectedPoints.add(new Segment());

            ++index;
        }
    }
}
