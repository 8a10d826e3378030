/*
 * Keeps a polygon or polyline measurement on an ARCore plane: transformedPoints holds the vertices
 * in the anchor's space, and projectedPoints holds a screen Segment for each vertex at the same
 * index. attachToPlane seeds two points, acceptsPose and addPoint append a copy of the last point,
 * onPoseChanged drags that last point after the cursor, and finishShape closes the shape and
 * settles its area. onFrameEnd re-projects every vertex with the current mvpMatrix, and draw turns
 * both lists into a path, handles, and length, perimeter and area labels. Nearly every method
 * reads the two lists by a shared index, so any insert or removal must be made in both.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.alreno.aruler.AppData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolygonMeasurement extends ArMeasureShape {
    /**
     * Reused on every frame: draw passes it to buildPath with both point lists, then drawPath
     * paints it with the fill and stroke paints.
     */
    public final Path path = new Path();

    public float getPerimeter() {
        // The list is null before attachToPlane or setPoints creates it; a list with one point
        // also gives 0, because the loop then covers no edges.
        if (transformedPoints == null)
            return 0.0f;

        float perimeter = 0;
        // n points give n − 1 edges, so a closed shape's closing edge is counted only through the
        // copy of the first point kept at the end. Example: anchor-space points (0,0,0), (3,0,0)
        // and (3,0,4) give 3 + 4 = 7 before scaling.
        for (int i = 0; i < transformedPoints.size() - 1; i++)
            perimeter += transformedPoints.get(i).distance(transformedPoints.get(i + 1));
        // Lengths are kept in raw units and scaled for display here; getSurface divides this
        // factor back out.
        return UnitFormat.unitScale() * perimeter;
    }

    /**
     * Needs plane to be set. The plane coordinates are lifted back to 3D, then passed through
     * inverseAnchorPose.
     */
    @NonNull
    public ArrayList<Vector3> getWorldPoints() {
        var planeCoords = toPlaneCoords(transformedPoints);
        Pose centerPose = plane.getCenterPose();
        var worldPoints = new ArrayList<Vector3>();
        // Lift the 2D plane coordinates back into 3D through the plane's center pose
        for (Vec2 point : planeCoords) {
            // Plane x goes to the pose's local x and plane y to its local z, with local y fixed at
            // 0, which is the normal axis of an ARCore plane center pose.
            float[] planePoint = centerPose.transformPoint(new float[]{point.x, 0.0f, point.y});
            worldPoints.add(new Vector3(inverseAnchorPose.transformPoint(planePoint)));
        }
        return worldPoints;
    }

    @Override
    public MeasureOverlay getSurface() {
        // The outline and bounds use toPlaneCoordsWorld, while the segment lengths come straight
        // from the anchor-space points.
        var planeCoords = toPlaneCoordsWorld(transformedPoints);
        var bounds = getBounds(planeCoords);
        var list = getSegmentLengths(transformedPoints);
        // The values list holds the segment lengths, then the area, then the perimeter, so readers
        // find area and perimeter as its last two entries.
        list.add(area);
        // getPerimeter multiplies by unitScale, so dividing here gives the raw perimeter, in the
        // same units as the unscaled area before it.
        list.add(getPerimeter() / UnitFormat.unitScale());
        stateHolder.values = list;
        // Copies four values into the existing bounds array instead of replacing the array, so
        // stateHolder.bounds must already hold at least four entries.
        System.arraycopy(bounds, 0,
                stateHolder.bounds, 0, 4);
        stateHolder.setPoints(planeCoords);
        stateHolder.closed = closed;
        // filled follows hitTestEnabled rather than showFill, which in this class only drawPath
        // reads.
        stateHolder.filled = hitTestEnabled;

        // The same stateHolder object comes back on every call, so a caller that keeps it sees
        // later calls overwrite its contents.
        return stateHolder;
    }

    @Nullable
    @Override
    public List<Vector3> getRawPoints() {
        // Returns null while initialized is false; otherwise each anchor-space point is converted
        // with toWorldSpace into a new list.
        if (!initialized)
            return null;

        var points = new ArrayList<Vector3>(transformedPoints.size());
        for (int i = 0; i < transformedPoints.size(); i++)
            points.add(toWorldSpace(transformedPoints.get(i)));
        return points;
    }

    @Nullable
    @Override
    public List<Vector3> getPolygonPoints() {
        if (!initialized) {
            return null;
        } else {
            // Returns the live list, not a copy: a caller that edits it changes the shape, and a
            // later setPoints clears it.
            return transformedPoints;
        }
    }

    @Nullable
    @Override
    public List<Segment> getScreenPoints() {
        if (!initialized) {
            return null;
        } else {
            // Holds the projections from the last onFrameEnd or onPointChanged, so it lags any
            // point moved since then.
            return projectedPoints;
        }
    }


    /**
     * Stays -1 until finishShape or onPointChanged computes it. finishShape stores a non-negative
     * value, while onPointChanged stores the signed result of areaOf, which drawLabels passes
     * through Math.abs.
     */
    public float area = -1;
    /**
     * Points in the anchor's space: setPoints and updateLastPoint pass input through
     * toAnchorSpace, and attachToPlane passes it through inverseAnchorPose.
     */
    public List<Vector3> transformedPoints;
    public List<Segment> projectedPoints; // screen-space projections of transformedPoints
    /**
     * When true, the fill and area label are drawn, and once hit testing is on, onPointChanged
     * keeps the first and last points equal.
     */
    public boolean closed;
    /**
     * When set, finishShape leaves an arbitrary polygon open with no area, and attachToPlane
     * notifies onThirdPointListener at once.
     */
    public boolean reversed;
    public final boolean showLabels = true;
    /**
     * Rebuilds a finished shape from known points. The anchor is created at the first point with
     * the plane's rotation, attachToPlane seeds two starter points, setPoints replaces them, and
     * finishShape settles area and winding. points must hold at least one entry, because get(0) is
     * read first.
     */
    public void createFromPoints(Session session, Plane plane, List<Vector3> points) {
        Pose centerPose = plane.getCenterPose();
        Pose pose = new Pose(points.get(0).toArray(),
                centerPose.getRotationQuaternion());
        super.attachToPlane(plane, pose, session.createAnchor(pose));
        setPoints(points);
        finishShape();
        measureState = MeasureState.END;
    }

    public void updateLastPoint(Vector3 vec3) {
        // Returns early on an empty list; if toAnchorSpace yields null, the last point keeps its
        // old position.
        if (transformedPoints.isEmpty())
            return;

        var lastPoint = ListUtil.getFromEnd(1, transformedPoints);

        var tVec3 = toAnchorSpace(vec3);
        // The point is moved in place; its screen Segment is refreshed only by the next
        // onFrameEnd.
        if (tVec3 != null)
            lastPoint.set(tVec3);
    }

    /** Copies of the points, the base that replacePoints moves by an offset. */
    public ArrayList<Vector3> getCenteredPoints() {
        var copies = new ArrayList<Vector3>(transformedPoints.size());
        for (Vector3 point : transformedPoints)
            copies.add(new Vector3(point));
        return copies;
    }

    public Vector3 getLastPoint() {
        return ListUtil.getFromEnd(1, transformedPoints);
    }

    /**
     * Optional callbacks, each checked for null before use: onThirdPointListener is called from
     * addPoint and attachToPlane, onFinishListener from detachAnchor, and onCompleteListener from
     * finishShape.
     */
    public Action2 onThirdPointListener;
    public Action2 onFinishListener;
    public Action2 onCompleteListener;
    public OnFirstPointListener onFirstPointListener;
    /**
     * Read only by drawLabels, where it suppresses the size 3 arrow on open reversed shapes.
     */
    public boolean frozen;
    public boolean showFill;

    /**
     * OFF suppresses both the per-edge length labels and the summary label in drawLabels.
     */
    public enum LabelMode {
        ORDINARY,
        OFF
    }
    public LabelMode labelMode = LabelMode.ORDINARY;

    /**
     * Cap on the point count, checked by addPoint; reaching it ends the shape.
     */
    public int maxPoints = 800;

    /**
     * Sets each point to translate plus the matching entry of list, walking the current point
     * count, so list must be at least as long as transformedPoints. Screen positions follow at the
     * next onFrameEnd.
     */
    public void replacePoints(List<Vector3> list, Vector3 translate) {
        for (int i = 0; i < transformedPoints.size(); i++) {
            var front = list.get(i);
            transformedPoints.set(i, translate.add(front));
        }
    }

    /**
     * Starts as a closed, filled polygon with ordinary labels and hit testing off.
     */
    public PolygonMeasurement(@NonNull Context context, ViewContext host) {
        super(context, host);
        measureType = RulerType.POLYGON;
        closed = true;
        reversed = false;
        hitTestEnabled = false;
        showFill = true;
        labelMode = LabelMode.ORDINARY;
        syncTypeToState();
    }

    /**
     * Starts a new shape with two points at the pose position: a fixed first point and a second
     * one that later follows the cursor. Both are converted with inverseAnchorPose when it is
     * present.
     */
    @Override
    public void attachToPlane(Plane plane, Pose pose, Anchor anchor) {
        super.attachToPlane(plane, pose, anchor);
        // A fresh list replaces any earlier points, so attaching again restarts the shape.
        transformedPoints = new ArrayList<>();
        transformedPoints.add(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        transformedPoints.add(new Vector3(ListUtil.getFromEnd(1, transformedPoints)));

        var first = transformedPoints.get(0);
        if (first != null && inverseAnchorPose != null)
            first.setFromArray(inverseAnchorPose.transformPoint(first.toArray()));

        var second = transformedPoints.get(1);
        if (second != null && inverseAnchorPose != null)
            second.setFromArray(inverseAnchorPose.transformPoint(second.toArray()));

        // One Segment per point keeps both lists the same length; onFrameEnd fills in the real
        // screen positions.
        projectedPoints = new ArrayList<>();
        projectedPoints.add(new Segment());
        projectedPoints.add(new Segment());

        // A reversed shape notifies onThirdPointListener at once instead of waiting for addPoint
        // to reach three points.
        if (reversed && onThirdPointListener != null)
            onThirdPointListener.run();
    }

    public void finishShape() {
        // Types that are not arbitrary polygons only turn on hit testing and notify. Arbitrary
        // polygons also set closed from reversed and, when closed, compute the area.
        if (!measureType.isArbitraryPolygon()) {
            hitTestEnabled = true;
            if (onCompleteListener != null)
                onCompleteListener.run();
        } else {
            closed = !reversed;

            if (!reversed) {
                var list2D = toPlaneCoords(transformedPoints);
                // Example: if areaOf gives -12.5, the point order is kept and 12.5 is stored; if
                // it gives 12.5, the list is reversed and 12.5 is stored as it is.
                area = PolygonUtils.areaOf(list2D);

                // Keep one winding order and a non-negative area
                if (area > 0)
                    Collections.reverse(transformedPoints);
                else
                    area *= -1;
            }

            // Hit testing turns on after area and winding are settled; from then on,
            // onPointChanged keeps the closing point in step and updates the area.
            hitTestEnabled = true;
            if (onCompleteListener != null)
                onCompleteListener.run();
        }
    }

    public final void setPoints(@NonNull List<Vector3> list) {
        // Clearing the old lists also empties them for any caller still holding them, such as the
        // list returned by getPolygonPoints.
        if (transformedPoints != null)
            transformedPoints.clear();

        if (projectedPoints != null)
            projectedPoints.clear();

        transformedPoints = new ArrayList<>();
        projectedPoints = new ArrayList<>();

        // Each input point goes through toAnchorSpace and gets a blank Segment, so n inputs leave
        // both lists with n + 1 entries once the closing copy is added below. list must not be
        // empty.
        for (int i = 0; i < list.size(); i++) {
            var front = list.get(i);
            transformedPoints.add(toAnchorSpace(front));
            projectedPoints.add(new Segment());
        }

        var first = list.get(0);

        var point = first.y;
        // Close the polygon by repeating the first point
        transformedPoints.add(new Vector3(transformedPoints.get(0)));
        projectedPoints.add(new Segment());

        // Projects the new points right away when initialized, so the blank Segments are filled
        // without waiting for another onFrameEnd call.
        onFrameEnd();
    }

    public final void removePointNear(float x, float y) {
        int index = -1;
        float distance = Float.MAX_VALUE;
        // Searches only indices 1 to size − 2, so the first point and the closing copy are never
        // removed. Example: five projected points means indices 1, 2 and 3 are checked.
        for (int i = 1; i < projectedPoints.size() - 1; i++) {
            var p = projectedPoints.get(i);

            var newDist = p.point.distanceSquaredTo(x, y);
            if (newDist < distance) {
                distance = newDist;
                index = i;
            }
        }

        // The threshold is a squared distance of 3 * textSize². Example: labelTextSize 20 gives 1200,
        // about 34.6 px.
        if (index >= 0 && distance < labelTextSize * labelTextSize * 3) {
            // Both lists lose the same index, keeping them the same length.
            transformedPoints.remove(index);
            projectedPoints.remove(index);
        }
    }

    @Override
    public void onFrameEnd() {
        if (!initialized)
            return;

        // Each Segment is replaced with a new projection from mvpMatrix and the screen size;
        // projectedPoints must be at least as long as transformedPoints.
        for (int i = 0; i < transformedPoints.size(); i++) {
            var front = transformedPoints.get(i);
            projectedPoints.set(i,
                    ScreenProjection.project(mvpMatrix, front,
                    screenWidth, screenHeight));
        }
    }

    public boolean addPoint(Vector3 vector) {
        // At the cap nothing is added; hit testing turns on, and true reports the shape as
        // complete.
        if (transformedPoints.size() >= maxPoints) {
            hitTestEnabled = true;
            return true;
        }

        Vector3 lastPoint = ListUtil.getFromEnd(1, transformedPoints);

        // The new last point starts as a copy of the previous one
        transformedPoints.add(new Vector3(lastPoint));
        // The matching Segment keeps both lists in step; onPoseChanged then moves the new point
        // after the cursor.
        projectedPoints.add(new Segment());

        // Only a closed shape that reaches maxPoints with this point snaps its last point onto the
        // first. Example: with maxPoints 800, adding the 800th point closes the shape and returns
        // true, and every later call takes the early return above.
        boolean areaCreated = closed && transformedPoints.size() >= maxPoints;
        if (areaCreated) {
            hitTestEnabled = true;
            ListUtil.getFromEnd(1, transformedPoints).set(transformedPoints.get(0));
        }

        if (transformedPoints.size() == 1 && onFirstPointListener != null)
            onFirstPointListener.onFirstPoint();

        // attachToPlane starts the list with two points, so this fires on the first addPoint after
        // it.
        if (transformedPoints.size() == 3 && onThirdPointListener != null)
            onThirdPointListener.run();

        return areaCreated;
    }

    @Override
    public boolean acceptsPose(@Nullable Pose poseAtScreen) {
        // A null pose becomes a zero vector; in both cases the result tells whether addPoint
        // completed the shape.
        if (poseAtScreen != null)
            return addPoint(new Vector3(poseAtScreen.tx(), poseAtScreen.ty(), poseAtScreen.tz()));
        else
            return addPoint(new Vector3());
    }

    @Override
    public void onPointChanged(int index, @NonNull Vector3 worldPoint) {
        if (!initialized)
            return;

        var anchorSpacePoint = toAnchorSpace(worldPoint);

        // The stored point and its Segment are changed in place, so other holders of these objects
        // see the move.
        transformedPoints.get(index).set(anchorSpacePoint);
        var projectedPoint = projectedPoints.get(index);

        var newProjectedPoint = projectLocal(transformedPoints.get(index));
        projectedPoint.point.set(newProjectedPoint.point);
        projectedPoint.visible = newProjectedPoint.visible;
        // Only a closed shape with hit testing on ties the closing copy to the first point; while
        // the shape is still being drawn, the two ends move apart.
        if (closed && hitTestEnabled) {
            // The first and last points of a closed polygon move together
            if (index == transformedPoints.size() - 1) {
                transformedPoints.get(0).set(transformedPoints.get(index));
                var firstProjectedPoint = projectedPoints.get(0);
                var source = projectedPoints.get(index);

                firstProjectedPoint.point.set(source.point);
                firstProjectedPoint.visible = source.visible;
            } else if (index == 0) {
                transformedPoints.get(transformedPoints.size() - 1).set(transformedPoints.get(0));
                // Indexes projectedPoints with the size of transformedPoints, which relies on the
                // two lists having the same length.
                var lastProjectedPoint = projectedPoints.get(transformedPoints.size() - 1);
                var source = projectedPoints.get(0);

                lastProjectedPoint.point.set(source.point);
                lastProjectedPoint.visible = source.visible;
            }

            var list2D = toPlaneCoords(transformedPoints);
            // Unlike finishShape, this stores the signed value from areaOf.
            area = PolygonUtils.areaOf(list2D);
        }
    }

    @Override
    public final boolean isDeleteButtonHit(float screenX, float screenY) {
        // Once hit testing is on, the base class test is used. Before that, a tap counts as a hit
        // within the same squared radius as removePointNear around any inner handle, skipping the
        // first and last points.
        if (hitTestEnabled)
            return super.isDeleteButtonHit(screenX, screenY);

        if (projectedPoints != null) {
            // This holds labelTextSize squared, so the test below is 3 * textSize², matching
            // removePointNear.
            float radius = labelTextSize * labelTextSize;
            int last = projectedPoints.size() - 1;
            // Check the inner handles (points)
            for (int i = 1; i < last; i++) {
                if (projectedPoints.get(i).point.distanceSquaredTo(screenX, screenY) < radius * 3f)
                    return true;
            }
        }

        return false;
    }

    @Override
    public final boolean hitTestPolygon(float screenX, float screenY) {
        // Uses the screen projections, so the result reflects the last projection and not points
        // moved since then.
        return isPointInPolygon(projectedPoints, screenX, screenY);
    }

    @Override
    public final void detachAnchor() {
        // The base detach runs before onFinishListener is notified.
        super.detachAnchor();

        if (onFinishListener != null)
            onFinishListener.run();
    }

    @Override
    public void onPoseChanged(Pose poseAtScreen) {
        // Each new cursor pose moves the last point, which addPoint appended as a copy of the one
        // before it.
        updateLastPoint(new Vector3(poseAtScreen.tx(), poseAtScreen.ty(), poseAtScreen.tz()));
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt from both lists every frame before any drawing; labels come last so
        // they sit on top of the outline and fill.
        buildPath(transformedPoints, projectedPoints, path);

        // Draw path outline and fill
        drawPath(canvas);

        // Draw handles and labels
        drawLabels(canvas);
    }

    public final void drawPath(Canvas canvas) {
        // The fill is drawn only for closed shapes with showFill set, and before the stroke so the
        // outline stays visible over it.
        if (closed && showFill) {
            canvas.drawPath(path, ghostPaintA);
        }
        canvas.drawPath(path, strokePaint);
    }

    public void drawLabels(Canvas canvas) {
        if (sceneRenderer != null)
            sceneRenderer.drawPulse(canvas);

        var fillPaint = this.pointFillPaint;
        var circlePaint = this.capStrokePaint;
        int size = transformedPoints.size();
        var text = new StringBuilder();
        // Markers are cleared every frame and refilled below only in iconMode, one per drawn
        // length label.
        renderContext.markers.clear();
        // Each pass handles the edge from point i to point i + 1, so the last point is never
        // projectedPoint; the final pass draws it through hideLastPoint instead.
        for (int i = 0; i < size - 1; i++) {
            var point = transformedPoints.get(i);
            var nextPoint = transformedPoints.get(i + 1);
            var projectedPoint = projectedPoints.get(i);
            var nextProjected = projectedPoints.get(i + 1);
            boolean hideLastPoint = false;
            if (i == size - 2)
                hideLastPoint = true;

            if (projectedPoint.visible) {
                // While hit testing is off, inner points are drawn as a filled circle with a
                // cross; the first point, and every point of a shape with hit testing on, use
                // drawPoint.
                if (i != 0 && !hitTestEnabled && showLabels) {
                    // Inner points get a circle with a cross
                    var center = projectedPoint.point;
                    canvas.drawCircle(center.x, center.y, labelTextSize, fillPaint);

                    // Example: labelTextSize 20 gives a circle of radius 20 and cross arms reaching 6
                    // px from the center.
                    float offset = 0.3f * labelTextSize;
                    canvas.drawLine(center.x - offset, center.y - offset,
                            center.x + offset, center.y + offset,
                            circlePaint);
                    canvas.drawLine(center.x - offset, center.y + offset,
                            center.x + offset, center.y - offset,
                            circlePaint);
                } else {
                    drawPoint(canvas, projectedPoint.point);
                }
            }

            if (hideLastPoint && nextProjected.visible)
                drawPoint(canvas, nextProjected.point);

            // Segment length label
            if (labelMode != LabelMode.OFF && (projectedPoint.visible || nextProjected.visible)) {
                // A null result from getIntersectionPoint leaves this edge without a length label.
                var intersection =
                        getIntersectionPoint(point, nextPoint, projectedPoint,
                                nextProjected);

                if (intersection != null) {

                    float x = intersection.x;
                    float y = intersection.y;

                    float angle;
                    boolean rev;

                    var distance = point.distance(nextPoint);
                    // The raw anchor-space length is scaled to the display unit, as in
                    // getPerimeter.
                    distance *= UnitFormat.unitScale();

                    var direction_2 = Vec2.difference(projectedPoint.point,
                            nextProjected.point);

                    // atan2 gives the edge direction in radians, which is converted to degrees for
                    // Canvas.rotate.
                    double angle2 = Math.atan2(direction_2.y, direction_2.x);
                    angle = (float) ((angle2 * 180) / Math.PI);
                    // Keep the text upright
                    if (Math.abs(angle) > 90) {
                        // Example: a direction of (-10, 0) gives 180 degrees, which becomes 0 with
                        // rev set, so the text is not drawn upside down.
                        angle -= 180;
                        rev = true;
                    } else {
                        rev = false;
                    }

                    text.append(UnitFormat.format(distance))
                            .append(getUnits());

                    // Rotating about the label point makes the text follow the edge; restore below
                    // undoes the rotation before the next edge.
                    canvas.save();
                    canvas.rotate(angle, x, y);
                    renderContext.drawLabel(canvas, x, y, text.toString(), rev, labelTextPaint,
                            pointFillPaint, 0);
                    // The builder is reused, so it is emptied after each label.
                    text.setLength(0);

                    if (renderContext.iconMode) {
                        renderContext.markers.add(intersection);
                    }

                    canvas.restore();
                }
            }
        }

        size = transformedPoints.size();
        if (size >= 1) {
            // The summary label goes on the last edge, size − 2, unless findEdgeCrossing returns
            // an edge; an index of size − 1 has no next point, so nothing more is drawn.
            int lineIndexToDraw = size - 2;
            var crossingInfo = findEdgeCrossing(1);
            if (crossingInfo != null) {
                lineIndexToDraw = crossingInfo.index;
                if (lineIndexToDraw == size - 1) {
                    return;
                }
            }
            var point = transformedPoints.get(lineIndexToDraw);
            var nextPoint = transformedPoints.get(lineIndexToDraw + 1);
            var projectedPoint = projectedPoints.get(lineIndexToDraw);
            var nextProjected = projectedPoints.get(lineIndexToDraw + 1);

            if (projectedPoint.visible && nextProjected.visible && labelMode != LabelMode.OFF) {
                float x;
                float y;
                float angle;
                boolean rev;

                var theirIntersection =
                        getIntersectionPoint(point, nextPoint, projectedPoint,
                                nextProjected);
                if (theirIntersection != null) {

                    x = theirIntersection.x;
                    y = theirIntersection.y;

                    var direction = Vec2.difference(projectedPoint.point,
                            nextProjected.point);
                    double angle3 = Math.atan2(direction.y, direction.x);
                    angle = (float) ((angle3 * 180) / Math.PI);
                    if (Math.abs(angle) > 90) {
                        angle -= 180;
                        rev = true;
                    } else {
                        rev = false;
                    }

                    canvas.save();
                    canvas.rotate(angle, x, y);
                    renderContext.setAnchor(angle, x, y);

                    // Perimeter and area appear only once hitTestEnabled is set; in iconMode,
                    // drawing is left to renderContext.drawLabels with null text.
                    if (hitTestEnabled) {
                        if (renderContext.iconMode) {
                            renderContext.drawLabels(canvas, null, null, null);
                        } else {
                            String perimText = AppData.perimeterLabel
                                    + UnitFormat.format(getPerimeter())
                                    + getUnits();

                            renderContext.drawLeftLabel(canvas, x, y, perimText, rev, labelTextPaint, dialTextPaint);

                            if (closed) {
                                // Area is in squared raw units, so it is scaled by unitScale
                                // twice. Example: unitScale 2 and a raw area of 3 print as 12.
                                String areaText = AppData.areaLabel
                                        + UnitFormat.formatArea(
                                        UnitFormat.unitScale() *
                                                UnitFormat.unitScale() *
                                                Math.abs(area))
                                        + getAreaUnits();

                                renderContext.drawTopLabel(canvas, x, y, areaText, rev, labelTextPaint, dialTextPaint);
                                // Closed shapes get the selected item, or else a size 2 arrow
                                // marker; open reversed shapes that are not frozen get a size 3
                                // arrow plus any selected item; all others get only the selected
                                // item.
                                if (selectedItem != null) {
                                    selectedItem.draw(canvas, x, y, rev);
                                } else {
                                    renderContext.drawArrowMarker(canvas, x, y, 2f, rev, dialTextPaint);
                                }
                            } else if (reversed && !frozen) {
                                renderContext.drawArrowMarker(canvas, x, y, 3f, rev, dialTextPaint);
                                if (selectedItem != null)
                                    selectedItem.draw(canvas, x, y, rev);
                            } else {
                                if (selectedItem != null)
                                    selectedItem.draw(canvas, x, y, rev);
                            }
                        }
                    }

                    canvas.restore();
                }
            }
        }
    }
}
