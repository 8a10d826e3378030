/*
 * Draws a 3D polyline measurement over the AR camera view. updateLastPoint stores a new world
 * point only when it lands far enough on screen from the previous one, up to 800 points.
 * onFrameEnd reprojects every transformed point into projectedPoints each frame; in simplified
 * mode it also compares each point's view depth against DepthPointCloud's table to mark the point
 * visible or occluded. draw and drawLabels then render from whatever onFrameEnd last stored. The
 * label orientation comes from pivotVector, which attachToPlane derives from the camera pose and
 * the plane.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.Matrix;

import com.google.ar.core.Anchor;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.alreno.aruler.AppData;
import com.alreno.aruler.ar.ARulerActivity;

public final class ArPolylineView extends PolygonMeasurement {

    /**
     * With this set, draw and onFrameEnd take the per-point depth-visibility path.
     */
    public final boolean simplifiedDrawing = true;
    /**
     * Scratch buffer reused for every point in onFrameEnd, so the per-frame loop allocates no
     * arrays.
     */
    public final ProjectionBuffer transformBuffer;
    /**
     * Translucent copy of the stroke paint, used for segments with an occluded end.
     */
    public final Paint thinPaint;
    /**
     * Unit world direction lying in the plane, set in attachToPlane; drawLabels uses it to orient
     * the label.
     */
    public final Vector3 pivotVector = new Vector3();

    public ArPolylineView(ARulerActivity mainActivity, ViewContext ViewContext) {
        super(mainActivity, ViewContext);

        transformBuffer = new ProjectionBuffer();

        thinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Cap on the number of points, matching the 800 checked in updateLastPoint.
        maxPoints = 800;
        labelMode = LabelMode.OFF;
        measureType = RulerType.POLYLINE_3D;
        maxPoints = 800;

        syncTypeToState();
        //Semi-transparent copy of the stroke paint
        thinPaint.set(strokePaint);
        // Alpha 100 of 255 draws occluded projectedPoints at about 40% opacity.
        thinPaint.setAlpha(100);
    }

    @Override
    public final void updateLastPoint(Vector3 obtain) {
        // The base update runs first; the check below then compares the last two stored points.
        super.updateLastPoint(obtain);

        //Add the point only when it is far enough on screen from the previous one

        final float MIN_SEGMENT_LENGTH_ON_SCREEN = ArMeasureShape.screenWidth / 120f;
        // transformedPoints must already hold at least two points, or the lookups below go out of range.
        int size = transformedPoints.size();

        Vector3 pHitLast = transformedPoints.get(size - 1);
        Segment lastSegment = ScreenProjection.project(mvpMatrix, pHitLast, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
        Segment beforeLastSegment = ScreenProjection.project(mvpMatrix, transformedPoints.get(size - 2), ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);

        // Both conditions must hold: the last two points are more than the threshold apart on
        // screen, and fewer than 800 points are stored. For example, points 5 px apart on a
        // 1080-pixel screen are not added.
        boolean shouldAdd = lastSegment.point.distance(beforeLastSegment.point) > MIN_SEGMENT_LENGTH_ON_SCREEN && transformedPoints.size() < 800;
        if (shouldAdd) super.addPoint(obtain);
    }

    @Override
    public final void attachToPlane(Plane plane, Pose newAnchorPose, Anchor anchor) {
        super.attachToPlane(plane, newAnchorPose, anchor);

        // The reference direction is the negated Z axis plus the Y axis of the camera pose.
        Vector3 looAxisProjected = new Vector3(ArMeasureShape.cameraPose.getZAxis());
        looAxisProjected.scaleInPlace(-1);
        Vector3 poleAxisProjected = new Vector3(ArMeasureShape.cameraPose.getYAxis());
        Pose centerPose = plane.getCenterPose();

        Vector3 refDirProjected = looAxisProjected.add(poleAxisProjected);

        // The inverse center pose turns the world direction into plane-local coordinates, where
        // ARCore uses Y as the plane normal, so zeroing index 1 keeps only the in-plane part.
        Pose invPose = centerPose.inverse();
        float[] refDir_InPlaneCoord = new float[3];
        invPose.rotateVector(refDirProjected.toArray(), 0, refDir_InPlaneCoord, 0);
        refDir_InPlaneCoord[1] = 0;//NB: Projection on the plane

        float[] refDir_InWorldSystem = new float[3];
        // rotateVector applies only rotation, so the result is a direction rather than a position.
        centerPose.rotateVector(refDir_InPlaneCoord, 0, refDir_InWorldSystem, 0);

        pivotVector.setFromArray(refDir_InWorldSystem);
        pivotVector.normalize();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (simplifiedDrawing) {
            //Simplified drawing:
            final Segment first = projectedPoints.get(0);
            // The start point gets a 5-pixel dot, but only when it is in front of the camera and
            // not occluded.
            if (first.inFront && first.visible) {
                canvas.drawCircle(first.point.x, first.point.y, 5, fillPaint);
            }
            for (int i = 1; i < projectedPoints.size(); i++) {
                Segment s1 = projectedPoints.get(i - 1);
                Segment s2 = projectedPoints.get(i);
                // A segment is skipped when either end is behind the camera.
                if (!s2.inFront || !s1.inFront) continue;

                // Solid stroke when both ends pass the depth test; otherwise the translucent
                // paint.
                if (s2.visible && s1.visible)
                    canvas.drawLine(s1.point.x, s1.point.y, s2.point.x, s2.point.y, strokePaint);
                else canvas.drawLine(s1.point.x, s1.point.y, s2.point.x, s2.point.y, thinPaint);
            }
        } else {
            super.draw(canvas);
            buildPath(transformedPoints, projectedPoints, path);
            drawPath(canvas);
        }

        // Labels are drawn after the lines in both modes, so they sit on top.
        drawLabels(canvas);
    }

    @Override
    public final void onFrameEnd() {
        // Before initialization there is no state to project.
        if (!initialized) return;

        if (simplifiedDrawing) {

            float[] mM = modelMatrix;
            for (int ith = 0; ith < transformedPoints.size(); ith++) {
                Vector3 pHitILast = transformedPoints.get(ith);

                // projectedPoints must have an entry for every point in transformedPoints.
                Segment segment = projectedPoints.get(ith);

                //Projecting the point to the screen
                Segment s = ScreenProjection.project(mvpMatrix, pHitILast, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
                // The existing Segment is updated in place, so projectedPoints must already hold
                // one entry per point.
                segment.point.set(s.point);
                segment.inFront = s.inFront;

                //occlusion processing

                //Model space position of the point
                float[] modelIn = transformBuffer.input;
                modelIn[0] = pHitILast.x;
                modelIn[1] = pHitILast.y;
                modelIn[2] = pHitILast.z;
                modelIn[3] = 1.0F;
                // Multiplies the homogeneous point (w = 1) by modelMatrix.
                Matrix.multiplyMV(transformBuffer.values, 0, mM, 0, modelIn, 0);
                Vector3 modelPos = transformBuffer.result;
                modelPos.setFromArray(transformBuffer.values);

                //Position of the point in the depth image
                ProjectionBuffer depthBuffer = DepthPointCloud.sharedLock;
                float[] viewProjection = ArMeasureShape.viewProjectionMatrix;
                int imageWidth = DepthPointCloud.imageWidth;
                int imageHeight = DepthPointCloud.imageHeight;
                float[] depthIn = depthBuffer.input;
                depthIn[0] = modelPos.x;
                depthIn[1] = modelPos.y;
                depthIn[2] = modelPos.z;
                depthIn[3] = 1.0F;
                Matrix.multiplyMV(depthBuffer.values, 0, viewProjection, 0, depthIn, 0);
                float[] screenPos = depthBuffer.values;
                // The perspective divide is skipped when w is near zero, so x and y are not
                // divided by almost nothing.
                if (Math.abs(screenPos[3]) > 0.0001) {
                    float invW = 1.0F / screenPos[3];
                    screenPos[0] *= invW;
                    screenPos[1] *= invW;
                }
                float halfWidth = imageWidth * 0.5F;
                // Clip space to image pixels, with y flipped, then halved to index the depth
                // table. Example: imageWidth 160 and x 0.5 give screenX 120 and dx 60; imageHeight
                // 120 and y 0.5 give screenY 30 and dy 15.
                float screenX = screenPos[0] = (screenPos[0] + 1.0F) * halfWidth;
                float screenY = screenPos[1] = (1.0F - screenPos[1]) * (imageHeight * 0.5F);
                int dx = (int) (screenX / 2.0F), dy = (int) (screenY / 2.0F);

                //Depth of the point in view space
                float[] viewMatrix = ArMeasureShape.viewMatrix;
                depthIn = depthBuffer.input;
                depthIn[0] = modelPos.x;
                depthIn[1] = modelPos.y;
                depthIn[2] = modelPos.z;
                depthIn[3] = 1.0F;
                // The view-space position gives the point's depth to compare with the table.
                Matrix.multiplyMV(depthBuffer.values, 0, viewMatrix, 0, depthIn, 0);
                float[] modelViewPos = depthBuffer.values;

                boolean visible;
                // With w near zero the depth cannot be trusted, so the point counts as hidden.
                if (Math.abs(modelViewPos[3]) < 0.0001) {
                    visible = false;
                } else if (dx >= 1 && dx < DepthPointCloud.imageWidth - 1 && dy >= 1 && dy < DepthPointCloud.imageHeight - 1) {
                    float[][] table = DepthPointCloud.undistortedTable;
                    //Visible if the stored depth at the pixel or a neighbour is close to the point's depth
                    boolean nearDepth = table[dx][dy] - modelViewPos[2] < 0.1
                            || Math.abs(table[dx - 1][dy - 1] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx][dy - 1] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx + 1][dy - 1] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx - 1][dy] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx + 1][dy] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx - 1][dy + 1] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx][dy + 1] - modelViewPos[2]) < 0.1
                            || Math.abs(table[dx + 1][dy + 1] - modelViewPos[2]) < 0.1;
                    // A zero stored depth at the centre pixel forces the point to hidden, whatever
                    // the neighbours hold.
                    visible = nearDepth && table[dx][dy] != 0.0F;
                } else {
                    visible = false;
                }

                segment.visible = visible;
            }
        } else {
            // Non-simplified path: each slot is replaced with a fresh projection, and no
            // visibility test is done.
            for (int i = 0; i < transformedPoints.size(); i++) {
                Vector3 pHitI = transformedPoints.get(i);
                Segment c1 = ScreenProjection.project(mvpMatrix, pHitI, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);
                projectedPoints.set(i, c1);
            }
        }
    }

    @Override
    public final void drawLabels(Canvas canvas) {

        // The pulse effect is drawn only when a renderer is attached.
        if (sceneRenderer != null) {
            sceneRenderer.drawPulse(canvas);
        }

        final Segment first_vp = projectedPoints.get(0);
        final Segment last_vp = ListUtil.getFromEnd(1, projectedPoints);

        //Draw first point
        if (first_vp.inFront) drawPoint(canvas, first_vp.point);

        //Draw last point
        if (hitTestEnabled && !closed && last_vp.inFront) {
            drawPoint(canvas, last_vp.point);
        }

        // Without hit testing, only the perimeter text is drawn at the point returned by
        // getFromEnd, and the rotated labels are skipped.
        if (!hitTestEnabled) {
            Segment svp = ListUtil.getFromEnd(1, projectedPoints);
            if (svp.inFront) {
                String strPerimeter = UnitFormat.format(getPerimeter()).concat(getUnits());
                float cX = svp.point.x, cY = svp.point.y;

                renderContext.drawLabel(canvas, cX, cY, strPerimeter, false, labelTextPaint, pointFillPaint, 0);
            }
            return;
        }

        int size = transformedPoints.size();
        // Midpoint of the last two stored points; this requires at least two points.
        Vector3 centerScene = Vector3.lerp(transformedPoints.get(size - 2), transformedPoints.get(size - 1), .5f);
        Segment centroid_vp = ScreenProjection.project(mvpMatrix, centerScene, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight);

        if (!centroid_vp.inFront) return;

        // Projecting the midpoint shifted by pivotVector gives a second screen point, and the
        // direction from the midpoint to it sets the label angle.
        centerScene = centerScene.add(pivotVector);
        Vec2 screenUp = ScreenProjection.project(mvpMatrix, centerScene, ArMeasureShape.screenWidth, ArMeasureShape.screenHeight).point;
        Vec2 folDir = screenUp.subtract(centroid_vp.point).normalized();
        // atan2 in degrees: a direction of (0, -1) gives -90.
        float rotationAngle = (float) (Math.atan2(folDir.y, folDir.x) * 180.0 / Math.PI);

        //Mirroring to left side
        boolean isDrawOnLeft = false;
        // Angles beyond ±90 are turned by 180 so the text is not upside down. For example, 135
        // becomes -45 and the labels switch to the left side.
        if (Math.abs(rotationAngle) > 90) {
            rotationAngle -= 180;
            isDrawOnLeft = true;
        }

        float cX = centroid_vp.point.x, cY = centroid_vp.point.y;
        // save and restore bracket the rotation, so later drawing is unrotated.
        canvas.save();
        canvas.rotate(rotationAngle, cX, cY);
        renderContext.setAnchor(rotationAngle, cX, cY);

        if (config.hideLabels) {
            // With labels hidden, the render context still receives the call, but with null
            // content.
            renderContext.drawLabels(canvas, null, null, null);
        } else {
            //Drawing perimeter label

            String strPerimeter = AppData.perimeterPrefix + UnitFormat.format(getPerimeter()) + getUnits();
            renderContext.drawLeftLabel(canvas, cX, cY, strPerimeter, isDrawOnLeft, labelTextPaint, dialTextPaint);

            // The arrow marker offset is 3, or 2 when the area label also takes space.
            int offsetFromCenter = 3;
            //Drawing area label
            if (closed) {
                offsetFromCenter = 2;
                float scale = UnitFormat.unitScale();
                // Area is in squared units, so the unit scale is applied twice; abs makes a
                // negative area show as positive.
                String strArea = AppData.areaPrefix + UnitFormat.formatArea(scale * scale * Math.abs(area)) + ArMeasureShape.getAreaUnits();
                renderContext.drawTopLabel(canvas, cX, cY, strArea, isDrawOnLeft, labelTextPaint, dialTextPaint);
            }

            if (selectedItem != null) {
                selectedItem.draw(canvas, cX, cY, isDrawOnLeft);
            } else {
                renderContext.drawArrowMarker(canvas, cX, cY, offsetFromCenter, isDrawOnLeft, dialTextPaint);
            }
        }
        canvas.restore();
    }
}
