/*
 * A two-point AR ruler: the start point is fixed where the tool is placed on a plane, and the end
 * point follows later hit poses. Each point is kept three ways: in world space
 * (startPoint/endPoint), in anchor space via transformToAnchor (startOnPlane/endOnPlane), and as a
 * screen projection (startSegment/endSegment). attachToPlane seeds both points and hands the same
 * objects to the drawer and the point lists. updateLastPoint and onPoseChanged move the end point,
 * and switch between EDGE and HEIGHT mode when the end sits vertically behind the start.
 * acceptsPose sets hitTestEnabled, which switches drawLabels from easing a guide dot toward the
 * end to drawing the finished line with ruler ticks and split distances.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.google.ar.core.Anchor;
import com.google.ar.core.CustomPlaneTestHit;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseUtils;
import com.alreno.aruler.R;
import com.alreno.aruler.ar.ARulerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * isReady reports true only until acceptsPose sets hitTestEnabled, so readiness here means the
 * shape is still being placed.
 */
public final class ArLengthMeasureTool extends PolygonMeasurement implements ReadyCheck {

    public static final String TAG = "||||" + ArLengthMeasureTool.class.getSimpleName();

    /**
     * Every write to a world point is followed by transformToAnchor into its anchor-space twin, so
     * each pair stays in step.
     */
    public final Vector3 startOnPlane = new Vector3(), endOnPlane = new Vector3(), startPoint = new Vector3(), endPoint = new Vector3();
    public final Vector3 scratchPoint = new Vector3();
    /**
     * tempSegment holds the screen projection of the camera-ray hit on the plane, used in edge
     * mode to judge alignment with the line.
     */
    public final Segment startSegment = new Segment(), endSegment = new Segment(),
            tempSegment = new Segment();
    /**
     * Receives the screen position of the last drawn length or height label.
     */
    public final PointF labelPosition = new PointF(0 ,0);
    /**
     * World-space distance between startPoint and endPoint; getPerimeter multiplies it by
     * UnitFormat.unitScale() for display.
     */
    public float length = 0;
    /**
     * Pixel distance the pointed spot may sit off the drawn line and still count as aligned; a
     * 1080x2340 screen has a diagonal of about 2577 px, giving 128.
     */
    public final int alignThreshold;

    public final String lengthPrefix, heightPrefix;
    public final MeasureDrawer drawer = new MeasureDrawer(this);
    /**
     * Alpha of shadowColor captured once, so the label shadow can be faded relative to it as the
     * ruler ticks fade in.
     */
    public final int baseAlpha = Color.alpha(shadowColor);

    /**
     * Created lazily from startSegment on the first drawLabels call; it is the drawn end dot,
     * easing toward endSegment while placing and snapping to it once hit testing is enabled.
     */
    public Segment guideSegment = null;
    /**
     * Ranges over 0..255 in steps of 12, so going from hidden to fully shown takes 22 aligned
     * frames.
     */
    public int fadeAlpha = 0;
    public float ticksScale = 1f;
    /**
     * Set by onPointTouched at startPoint, oriented from the plane normal; stays null until that
     * first succeeds with a normal.
     */
    public Pose extrudePose;

    public ArLengthMeasureTool(ARulerActivity activity,
                               ViewContext viewContext) {
        super(activity, viewContext);
        lengthPrefix = activity.getString(R.string.ar_length_prefix);
        heightPrefix = activity.getString(R.string.ar_height_prefix);

        // 5% of the screen diagonal
        alignThreshold = (int) (Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth) * 0.05);
        hitTestEnabled = false;
        // Two points, an open unfilled line, starting in EDGE mode until updateLastPoint detects
        // vertical alignment.
        maxPoints = 2;
        closed = false;
        filled = false;
        measureType = RulerType.EDGE;
        drawer.accentPaint.setColor(viewContext.color);
        syncTypeToState();
    }

    @Override
    public final MeasureOverlay getSurface() {
        // In HEIGHT mode only the base point is exported, since the end point lies off the plane
        // along its normal.
        List<Vector3> endpoints = measureType == RulerType.HEIGHT ?
                Collections.singletonList(startOnPlane)
                : Arrays.asList(startOnPlane, endOnPlane);
        ArrayList<Vec2> saved = toPlaneCoordsWorld(endpoints);

        float[] bounds = getBounds(saved);
        // The shared stateHolder is filled and returned itself, so each call overwrites what
        // earlier callers received.
        stateHolder.values = Collections.singletonList(length);
        System.arraycopy(bounds, 0, stateHolder.bounds, 0, 4);
        stateHolder.setPoints(saved);
        stateHolder.closed = false;
        stateHolder.filled = hitTestEnabled;

        return stateHolder;
    }

    /**
     * The end point takes the raw hit first; if it lines up vertically behind the start, it is
     * replaced by the point straight above the start. The screen segment is not reprojected after
     * that snap; onFrameEnd and drawLabels do it.
     */
    @Override
    public final void updateLastPoint(Vector3 worldHit) {
        endPoint.set(worldHit);
        transformToAnchor(endPoint, endOnPlane);
        ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);

        if (isVerticalAlignment(endPoint)) {
            Vector3 corner = findVerticalDirection();
            // When findVerticalDirection returns null, the mode still becomes HEIGHT, but the end
            // keeps the raw hit position.
            if (corner != null) {
                transformToAnchor(startPoint, startOnPlane);
                endPoint.set(corner);
                transformToAnchor(endPoint, endOnPlane);
            }
            stateHolder.shapeType = measureType = RulerType.HEIGHT;
        } else {
            stateHolder.shapeType = measureType = RulerType.EDGE;
        }
        length = endPoint.distance(startPoint);
    }

    /**
     * Places the end at start plus the given offset without touching measureType; a zero offset
     * collapses the length to 0.
     */
    public final void updateHeight(Vector3 heightOffset) {
        endPoint.setSum(startPoint, heightOffset);
        transformToAnchor(endPoint, endOnPlane);
        ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);
        length = endPoint.distance(startPoint);
    }

    /**
     * Compares the plane-XZ components of camera-to-start and camera-to-candidate. It returns true
     * only when the candidate is at least as far horizontally (or equal within 0.0001), lies on
     * nearly the same bearing, and the plane is horizontal.
     */
    public final boolean isVerticalAlignment(Vector3 candidate) {
        Pose planeCenter = plane.getCenterPose();

        Vector3 relativeStart = startPoint.subtract(cameraPosition);
        Vector3 relativeEnd = candidate.subtract(cameraPosition);
        Vector3 normal = getPlaneNormal();

        Vec2 startXZ = PoseUtils.projectVectorToXZ(planeCenter, relativeStart);
        Vec2 endXZ = PoseUtils.projectVectorToXZ(planeCenter, relativeEnd);
        float startMag = startXZ.length();
        float endMag = endXZ.length();

        startXZ.normalize();
        endXZ.normalize();
        // A dot product above 0.997 between unit vectors means the bearings differ by under about
        // 4.4 degrees.
        boolean sameDirection = endXZ.dot(startXZ) > 0.997f;
        // The normal's y beyond ±0.99 limits the plane tilt to about 8 degrees, for floors and
        // ceilings alike.
        boolean pointUp = normal.y > 0.99f;
        boolean pointDown = normal.y < -0.99f;

        return (endMag >= startMag || FloatEquality.isWithinTolerance(endMag, startMag, 0.0001f)) && sameDirection && (pointUp || pointDown);
    }

    /**
     * Finds where the line start + t·normal meets the plane through the camera whose normal is
     * Vector3.UP with its view-direction component removed. Example: a level view, normal (0,1,0),
     * start y 0 and camera y 1.5 give t = 1.5, so the corner is 1.5 above the start.
     */
    public final Vector3 findVerticalDirection() {
        Vector3 normal = getPlaneNormal();
        Vector3 viewDir = new Vector3(rayDirection);
        viewDir.x = -viewDir.x;
        viewDir.y = -viewDir.y;
        viewDir.z = -viewDir.z;
        viewDir.normalize();
        Vector3 viewUp = Vector3.UP;
        // For a unit viewDir, (v×UP)×v equals UP minus its projection onto v, so this vector is
        // perpendicular to the view direction.
        Vector3 viewRight = viewDir.cross(viewUp).cross(viewDir);

        float denom = normal.dot(viewRight);
        // A squared denominator below 0.003 (|denom| under about 0.055) means the normal nearly
        // lies in that plane, and t would blow up.
        if (denom * denom < 0.003f) {
            return null;
        }

        float distance = cameraPosition.subtract(startPoint).dot(viewRight) / denom;
        return startPoint.add(normal.scaled(distance));
    }

    @Override
    public final Vector3[] getVertices() {
        // Returns a point and a direction rather than two vertices: the base point and the plane
        // normal.
        return new Vector3[]{startPoint, getPlaneNormal()};
    }

    /**
     * Like the getters below, this returns null before initialization and otherwise wraps the live
     * fields rather than copies, so later updates show through.
     */
    @Override
    public final ArrayList<Vector3> getWorldPoints() {
        if (!initialized) return null;
        return new ArrayList<>(Arrays.asList(startOnPlane, endOnPlane));
    }

    @Override
    public final List<Segment> getOverlayHits() {
        if (!initialized) return null;
        return Collections.singletonList(endSegment);
    }

    @Override
    public final Pose getCenterPose() {
        if (!initialized) return null;
        return extrudePose;
    }

    @Override
    public final Vector3 getThirdPoint() {
        if (!initialized) return null;
        return endPoint;
    }

    @Override
    public final List<Vector3> getPolygonPoints() {
        if (!initialized) return null;
        return Arrays.asList(startOnPlane, endOnPlane);
    }

    @Override
    public final List<Vector3> getRawPoints() {
        if (!initialized) return null;
        return Arrays.asList(startPoint, endPoint);
    }

    @Override
    public final List<Segment> getScreenPoints() {
        if (!initialized) return null;
        return Arrays.asList(startSegment, endSegment);
    }

    @Override
    public final void attachToPlane(Plane plane, Pose pose, Anchor anchor) {
        super.attachToPlane(plane, pose, anchor);
        float[] translation = pose.getTranslation();

        startPoint.setFromArray(translation);
        endPoint.setFromArray(translation);
        transformToAnchor(startPoint, startOnPlane);
        transformToAnchor(endPoint, endOnPlane);

        drawer.slideInAnimator = startPoint;
        drawer.slideOutAnimator = endPoint;
        drawer.fadeInAnimator = startOnPlane;
        drawer.fadeOutAnimator = endOnPlane;

        transformedPoints.clear();
        transformedPoints.add(startOnPlane);
        transformedPoints.add(endOnPlane);

        projectedPoints.clear();
        projectedPoints.add(startSegment);
        projectedPoints.add(endSegment);

        // onReset runs the extrude hit test from pointB, which builds extrudePose before the
        // first-point listener fires.
        onReset();
        if (onFirstPointListener != null) {
            onFirstPointListener.onFirstPoint();
        }
    }

    @Override
    public final boolean isExtraPointIndex(int index) {
        // In HEIGHT mode the second point is derived from the first, not placed freely.
        return measureType == RulerType.HEIGHT && index == 1;
    }

    @Override
    public final boolean isReady() {
        return !hitTestEnabled;
    }

    @Override
    public final void onPointChanged(int idx, Vector3 worldHit) {
        if (!initialized) return;
        if (idx == 0) {
            startPoint.set(worldHit);
            transformToAnchor(startPoint, startOnPlane);
            ScreenProjection.projectToSegment(mvpMatrix, startOnPlane, screenWidth, screenHeight, startSegment);
            if (measureType == RulerType.HEIGHT) {
                Vector3 normal = getPlaneNormal();
                endPoint.set(startPoint.add(normal.scaled(length)));
                transformToAnchor(endPoint, endOnPlane);
                ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);
            }
        } else {
            endPoint.set(worldHit);
            transformToAnchor(endPoint, endOnPlane);
            ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);
        }
        // Recomputed from the world points after either move.
        length = endPoint.distance(startPoint);
    }

    @Override
    public final boolean acceptsPose(Pose pose) {
        if (onCompleteListener != null) {
            onCompleteListener.run();
        }
        this.hitTestEnabled = true;
        finishShape();
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        drawLabels(canvas);
    }

    @Override
    public final void onReset() {
        onPointTouched(pointB, startOnPlane);
    }

    @Override
    public final void onPoseChanged(Pose pose) {
        float x = pose.tx();
        float y = pose.ty();
        float z = pose.tz();

        // endPoint is loaded with the pose translation and then passed to updateLastPoint, which
        // copies it onto itself before the alignment test.
        endPoint.setComponents(x, y, z);
        updateLastPoint(endPoint);
    }

    @Override
    public final void onPointTouched(Vec2 touch, Vector3 ignored) {
        // The camera ray is flattened into the plane's local XZ frame, then rotated back to world
        // space, giving a horizontal view direction along the plane.
        Pose planeCenter = plane.getCenterPose();
        Vector3 viewDir = new Vector3(planeCenter.inverse().rotateVector(cameraRay.direction.toArray()));
        viewDir.y = 0f;
        viewDir.normalize();
        viewDir = new Vector3(planeCenter.rotateVector(viewDir.toArray()));

        Vector3 normal = getPlaneNormal();
        if (normal == null) return;
        // The pose's forward axis is the plane normal and its up hint is the flattened view
        // direction, so the hit-tested surface is anchored at the start point.
        Quaternion rotation = Quaternion.lookRotation(new Vector3f(normal.x, normal.y, normal.z), new Vector3f(viewDir.x, viewDir.y, viewDir.z));
        extrudePose = new Pose(startPoint.toArray(), new float[] { rotation.vectorX, rotation.vectorY, rotation.vectorZ, rotation.scalarW });

        Pose hitResult = CustomPlaneTestHit.hitTest(viewProjectionMatrix, extrudePose, touch, screenWidth, screenHeight);
        if (hitResult == null) {
            Log.e(TAG, "extrude :: hitResult == null !!! ");
            return;
        }

        // The hit's y in the plane-center frame is its height above the plane; for example, a hit
        // 0.3 above the plane extrudes the end 0.3 along the normal.
        float height = planeCenter.inverse().transformPoint(hitResult.getTranslation())[1];
        // A negative height puts the end back on the start, making length 0.
        if (height < 0) {
            // hits below the plane collapse the height to zero
            Vector3 originalHeight = new Vector3();
            endPoint.setSum(startPoint, originalHeight);
            transformToAnchor(endPoint, endOnPlane);
            updateHeight(new Vector3());
            return;
        }
        updateHeight(normal.unitScaled(height));
    }

    @Override
    public final void onFrameEnd() {
        if (!initialized) return;
        ScreenProjection.projectToSegment(mvpMatrix, startOnPlane, screenWidth, screenHeight, startSegment);
        ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);
    }

    @Override
    public final void drawLabels(Canvas canvas) {
        if (sceneRenderer != null) {
            sceneRenderer.drawPulse(canvas);
        }

        if (measureType == RulerType.HEIGHT) {
            if (guideSegment == null) guideSegment = new Segment(startSegment);
            ScreenProjection.projectToSegment(mvpMatrix, startOnPlane, screenWidth, screenHeight, startSegment);
            ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);

            // Once finished, the guide dot snaps to the end; while placing, it moves part of the
            // way toward the end each frame, smoothing jitter.
            if (hitTestEnabled) {
                guideSegment.point.x = endSegment.point.x;
                guideSegment.point.y = endSegment.point.y;
                buildPath(transformedPoints, projectedPoints, path);
            } else {
                Vec2 mid = guideSegment.point;
                Vec2 eased = Vec2.lerp(0.3f, mid, endSegment.point);
                mid.x = eased.x;
                mid.y = eased.y;
                buildPath(transformedPoints, Arrays.asList(startSegment, guideSegment), path);
            }
            canvas.drawPath(path, strokePaint);

            // draw dots
            if (startSegment.visible) {
                canvas.drawCircle(startSegment.point.x, startSegment.point.y, circleRadius, fillPaint);
            }
            if (endSegment.visible) {
                canvas.drawCircle(guideSegment.point.x, guideSegment.point.y, circleRadius, fillPaint);
            }

            String label = heightPrefix + UnitFormat.format(getPerimeter()) + UnitFormat.unitSuffix();
            Vec2 labelAnchor = getIntersectionPoint(startOnPlane, endOnPlane, startSegment, guideSegment);
            // With no label anchor, nothing more is drawn this frame.
            if (labelAnchor == null) return;
            labelPosition.x = labelAnchor.x;
            labelPosition.y = labelAnchor.y;

            Vec2 guideDir;
            // Under 1 px apart the direction is undefined, so it falls back to horizontal.
            if (startSegment.point.distance(guideSegment.point) < 1f) {
                guideDir = new Vec2(1f, 0f);
            } else {
                guideDir = Vec2.directionBetween(startSegment.point, guideSegment.point);
            }

            float angle = (float) (180 * Math.atan2(guideDir.y, guideDir.x) / Math.PI);
            boolean flipped = false;
            // Angles past ±90° are turned by 180° so text never reads upside down; a line at 170°
            // is drawn at -10° with flipped set.
            if (Math.abs(angle) > 90) {
                angle -= 180;
                flipped = true;
            }

            canvas.save();
            renderContext.setAnchor(angle, labelAnchor.x, labelAnchor.y);
            canvas.rotate(angle, labelAnchor.x, labelAnchor.y);
            renderContext.drawCenterLabel(canvas, labelAnchor.x, labelAnchor.y, label, flipped, labelTextPaint, pointFillPaint, hitTestEnabled);
            canvas.restore();
            return;
        }

        // EDGE MODE
        if (guideSegment == null) guideSegment = new Segment(startSegment);

        ScreenProjection.projectToSegment(mvpMatrix, startOnPlane, screenWidth, screenHeight, startSegment);
        ScreenProjection.projectToSegment(mvpMatrix, endOnPlane, screenWidth, screenHeight, endSegment);
        // The plane normal is refreshed from the plane's current pose each frame.
        planeNormal.setFromArray(plane.getCenterPose().getYAxis());

        // ray-plane hit test from camera to find where we're actually pointing
        Vector3 onLine;
        Vector3 projectedPoint;
        // Intersects the camera ray with the plane through startPoint: t = ((start −
        // origin)·n)/(dir·n), point = origin + t·dir. Example: origin y 1.5, dir straight down,
        // start y 0 gives t = 1.5 and a hit at y 0.
        if (hitTestEnabled) {
            Transforms ray = cameraRay;
            Vector3 norm = planeNormal;
            Vector3 dir = ray.direction;
            Vector3 origin = ray.origin;
            float denom = dir.dot(norm);
            // A ray almost parallel to the plane gives no hit.
            if (Math.abs(denom) < 0.003f) {
                projectedPoint = null;
            } else {
                projectedPoint = startPoint.subtract(origin);
                float dist = projectedPoint.dot(norm) / denom;
                projectedPoint.set(dir);
                projectedPoint.scaleInPlace(dist);
                projectedPoint.addInPlace(origin);
            }
            Vector3 hitPoint;
            // A null anchor-space conversion is treated the same as a missed hit.
            if (projectedPoint != null && (hitPoint = toAnchorSpace(projectedPoint)) != null) {
                // how far down the measurement line are we? close enough to light up?
                ScreenProjection.projectToSegment(mvpMatrix, hitPoint, screenWidth, screenHeight, tempSegment);
                Vector3 edgeSpan = endOnPlane.subtract(startOnPlane);
                edgeSpan.normalize();
                float fromStart = hitPoint.subtract(startOnPlane).dot(edgeSpan);

                // The projection is clamped onto the segment; with length 1, a value of 0.4 lands
                // 0.4 along it, -0.2 clamps to the start and 1.3 to the end.
                if (fromStart < 0) {
                    onLine = startOnPlane;
                } else if (fromStart > length) {
                    onLine = endOnPlane;
                } else {
                    onLine = startOnPlane.add(edgeSpan.scaled(fromStart));
                }

                // fade ticks in when line is pointing well, fade out when off
                Vec2 proximityDir = endSegment.point.subtract(startSegment.point);
                Vec2 projectedDir = tempSegment.point.subtract(startSegment.point);
                proximityDir.normalize();
                // The cross product with the unit line direction gives the hit's perpendicular
                // pixel distance from the drawn line; for example, 50 px against a threshold of
                // 128 counts as aligned with ticksScale 0.39.
                float angleDiff = Math.abs(projectedDir.x * proximityDir.y - projectedDir.y * proximityDir.x);
                float threshold = alignThreshold;
                if (angleDiff < threshold) {
                    fadeAlpha = Math.min(fadeAlpha + 12, 255);
                    ticksScale = angleDiff / threshold;
                } else {
                    fadeAlpha = Math.max(fadeAlpha - 12, 0);
                    ticksScale = 1.0f;
                }

                // The fade fraction scales tick length via drawer.scale and sets the alpha of the
                // drawer's paints.
                float fade = fadeAlpha / 255f;
                drawer.scale = fade;
                drawer.labelPaint.setAlpha(fadeAlpha);
                drawer.textPaint.setAlpha(fadeAlpha);
                drawer.accentPaint.setAlpha(fadeAlpha);

                // ruler ticks along the measured edge, fading with distance from the pointed spot
                MeasureDrawer d = this.drawer;
                Vector3 normalTip = d.normalTip;
                ArLengthMeasureTool owner = d.settings;
                // Start plus plane normal, converted to anchor space and minus the anchored start,
                // gives the normal in anchor space; ticks stand along it. attachToPlane set
                // slideInAnimator to startPoint and fadeInAnimator/fadeOutAnimator to the anchored
                // ends.
                normalTip.setSum(d.slideInAnimator, owner.planeNormal);
                Vector3 normalTipLocal = d.normalTipLocal;
                owner.transformToAnchor(normalTip, normalTipLocal);
                Vector3 tickDir = d.tickDirection;
                tickDir.setDifference(normalTipLocal, d.fadeInAnimator);
                tickDir.normalize();
                Vector3 span = d.span;
                span.setDifference(d.fadeOutAnimator, d.fadeInAnimator);
                Vector3 cursor = d.cursor;
                cursor.set(d.fadeInAnimator);
                Vector3 tickEnd = d.tickEnd;
                tickEnd.set(d.fadeInAnimator);
                Segment tickStartScreen = d.tickStartScreen;
                ScreenProjection.projectToSegment(owner.mvpMatrix, cursor, screenWidth, screenHeight, tickStartScreen);
                Segment tickEndScreen = d.tickEndScreen;
                ScreenProjection.projectToSegment(owner.mvpMatrix, tickEnd, screenWidth, screenHeight, tickEndScreen);
                Vector3 step = d.step;
                step.set(span);
                step.normalize();
                float stepSize = d.stepSize;
                step.scaleInPlace(stepSize);
                boolean metric = d.metric;
                float majorInterval = d.majorInterval;
                Vector3 cameraLocal = owner.tempVector;
                Paint tickPaint = owner.strokePaint;
                float[] ownerMatrix = owner.mvpMatrix;
                owner.transformToAnchor(cameraPosition, cameraLocal);
                // Truncated count of whole steps along the edge; for example, a 0.5 span with step
                // 0.01 gives 50 ticks.
                int tickCount = (int) (span.length() / stepSize);
                int tick = 0;
                while (tick < tickCount) {
                    float hitDistance = cursor.distance(hitPoint);
                    // Only ticks within 0.4 of the pointed spot are drawn, with tickFade falling
                    // linearly from full at the spot to 0 at 0.4; at 0.1 it is 0.75 of the scale.
                    if (!(hitDistance > 0.4f)) {
                        float viewDistance = cursor.distance(cameraLocal);
                        float tickFade = (1.0f - hitDistance / 0.4f) * d.scale;
                        // Text shrinks with distance from the spot: 1.25 at the spot, about 0.89
                        // at 0.4.
                        float textScale = 1.25f / (hitDistance + 1.0f);
                        float index = tick;
                        float widthScale;
                        String tickLabel;
                        float tickLength;
                        // Major ticks are the longest and are always labelled with index /
                        // majorInterval as a float, so tick 300 with interval 100 reads "3.0 ".
                        if (index % majorInterval == 0.0f) {
                            tickLength = tickFade * 0.12f;
                            widthScale = 1.0f / (viewDistance * 0.01f + 1.0f);
                            tickLabel = index / majorInterval + " ";
                        } else {
                            float minorInterval = d.minorInterval;
                            // Minor ticks are labelled only when the camera is under 2 away. In
                            // imperial the label is the whole majors followed by minorCount mod 3;
                            // with intervals 36 and 12, tick 48 gives "1 1'".
                            if (index % minorInterval == 0.0f) {
                                tickLength = tickFade * 0.08f;
                                widthScale = 1.0f / (0.2f * viewDistance + 1.0f);
                                textScale *= 0.75f;
                                if (viewDistance > 0.0f) {
                                    textScale /= viewDistance;
                                }
                                if (viewDistance < 2.0f) {
                                    if (metric) {
                                        tickLabel = index / majorInterval + " ";
                                    } else {
                                        int majorCount = (int) (index / majorInterval);
                                        int minorCount = (int) (index / minorInterval);
                                        int remainder = minorCount - minorCount / 3 * 3;
                                        if (majorCount == 0) {
                                            tickLabel = remainder + "'";
                                        } else {
                                            tickLabel = majorCount + " " + remainder + "'";
                                        }
                                    }
                                } else {
                                    tickLabel = null;
                                }
                            } else {
                                // The smallest ticks are labelled only under 0.75 from the camera;
                                // in imperial the label is tick minus 12 per whole minor interval,
                                // so with minorInterval 12, tick 50 reads 2".
                                tickLength = tickFade * 0.06f;
                                widthScale = 1.0f / (0.4f * viewDistance + 1.0f);
                                textScale *= 0.5f;
                                if (viewDistance > 0.0f) {
                                    textScale /= viewDistance;
                                }
                                if (viewDistance < 0.75f) {
                                    tickLabel = metric ? index / majorInterval + " " : tick - (int) (index / minorInterval) * 12 + "\"";
                                } else {
                                    tickLabel = null;
                                }
                            }
                        }
                        // A tick runs from the cursor along tickDir and is drawn only when both
                        // projected ends are visible.
                        tickEnd.set(cursor);
                        tickEnd.addInPlace(tickDir.scaled(tickLength));
                        ScreenProjection.projectToSegment(ownerMatrix, cursor, screenWidth, screenHeight, tickStartScreen);
                        ScreenProjection.projectToSegment(ownerMatrix, tickEnd, screenWidth, screenHeight, tickEndScreen);
                        if (tickStartScreen.visible && tickEndScreen.visible) {
                            Vec2 from = tickStartScreen.point;
                            Vec2 to = tickEndScreen.point;
                            tickPaint.setStrokeWidth(lineStrokeWidth * widthScale);
                            canvas.drawLine(from.x, from.y, to.x, to.y, tickPaint);
                            if (tickLabel != null) {
                                Paint tickLabelPaint = d.labelPaint;
                                tickLabelPaint.setTextSize(textSizePx * textScale);
                                // On vertical planes (normal y near 0) the text is shifted by half
                                // the tick's screen x extent.
                                float offset = FloatEquality.isZero(owner.planeNormal.y, 0.01f) ? (to.x - from.x) * 0.5f : 0.0f;
                                canvas.drawText(tickLabel, to.x + offset, to.y, tickLabelPaint);
                            }
                        }
                    }
                    tick++;
                    // The cursor advances every iteration, drawn or skipped, so tick indices stay
                    // tied to their positions.
                    cursor.addInPlace(step);
                }
                // Restores the stroke width that the ticks changed, before the main line uses the
                // same paint.
                owner.strokePaint.setStrokeWidth(lineStrokeWidth);
            } else {
                onLine = null;
            }

            guideSegment.point.x = endSegment.point.x;
            guideSegment.point.y = endSegment.point.y;
            buildPath(transformedPoints, projectedPoints, path);
        } else {
            // Before completion there is no ray hit, so no marker is shown.
            Vec2 mid = guideSegment.point;
            Vec2 eased = Vec2.lerp(0.3f, mid, endSegment.point);
            mid.x = eased.x;
            mid.y = eased.y;
            buildPath(transformedPoints, Arrays.asList(startSegment, guideSegment), path);
            onLine = null;
            projectedPoint = null;
        }

        // draw measurement line with drop shadow
        strokePaint.setShadowLayer(2.0f, 0f, 0f, shadowColor);
        canvas.drawPath(path, strokePaint);
        // The shadow is cleared so later strokes with this paint are drawn without it.
        strokePaint.clearShadowLayer();

        // draw dots at endpoints
        if (startSegment.visible) {
            canvas.drawCircle(startSegment.point.x, startSegment.point.y, circleRadius, fillPaint);
        }
        if (endSegment.visible) {
            canvas.drawCircle(guideSegment.point.x, guideSegment.point.y, circleRadius, fillPaint);
        }

        // draw the length label along the line
        Vec2 labelAnchor = getIntersectionPoint(startOnPlane, endOnPlane, startSegment, guideSegment);
        if (labelAnchor == null) return;
        labelPosition.x = labelAnchor.x;
        labelPosition.y = labelAnchor.y;

        Vec2 guideDir;
        if (startSegment.point.distance(guideSegment.point) < 1f) {
            guideDir = new Vec2(1f, 0f);
        } else {
            guideDir = Vec2.directionBetween(startSegment.point, guideSegment.point);
        }
        float angle = (float) (180 * Math.atan2(guideDir.y, guideDir.x) / Math.PI);
        boolean flipped = false;
        if (Math.abs(angle) > 90) {
            angle -= 180;
            flipped = true;
        }

        // The length label shows while placing, and afterwards only while fadeAlpha is under 225,
        // fading out as the ticks fade in; at 60 the text alpha is 195 and the shadow alpha is
        // max(0, baseAlpha − 60).
        if (!hitTestEnabled || fadeAlpha < 225) {
            int fa = fadeAlpha;
            if (fa < 5) {
                labelTextPaint.setAlpha(255);
                pointFillPaint.setAlpha(255);
            } else {
                labelTextPaint.setAlpha(255 - fa);
                pointFillPaint.setAlpha(255 - fadeAlpha);
                int fadedShadow = ColorUtils.setAlphaComponent(shadowColor, Math.max(0, baseAlpha - fadeAlpha));
                pointFillPaint.setShadowLayer(16f, 0f, 0f, fadedShadow);
                labelTextPaint.setShadowLayer(2f, 0f, 0f, fadedShadow);
            }
            String label = lengthPrefix + UnitFormat.format(getPerimeter()) + UnitFormat.unitSuffix();
            canvas.save();
            renderContext.setAnchor(angle, labelAnchor.x, labelAnchor.y);
            canvas.rotate(angle, labelAnchor.x, labelAnchor.y);
            renderContext.drawCenterLabel(canvas, labelAnchor.x, labelAnchor.y, label, flipped, labelTextPaint, pointFillPaint, hitTestEnabled);

            // Full-strength shadows are reapplied only in the unfaded case; otherwise the faded
            // ones remain until a later frame drops below 5.
            if (fadeAlpha < 5) {
                pointFillPaint.setShadowLayer(16f, 0f, 0f, shadowColor);
                labelTextPaint.setShadowLayer(2f, 0f, 0f, shadowColor);
            }
            canvas.restore();
        }

        // when pointing at a marker, show the split distances from each end
        if (onLine != null && fadeAlpha > 30) {
            Segment marker = projectLocal(onLine);
            if (marker.visible) {
                Vec2 markerPoint = marker.point;
                float mx = markerPoint.x;
                float my = markerPoint.y;
                // The split point defaults to the end for hits past length, and is clamped to the
                // start for negative projections, this time in world space.
                Vector3 splitPoint = endPoint;
                Vector3 spanDir = endPoint.subtract(startPoint);
                spanDir.normalize();
                float fromStart = projectedPoint.subtract(startPoint).dot(spanDir);
                if (fromStart < 0) {
                    splitPoint = startPoint;
                } else if (!(fromStart > length)) {
                    splitPoint = startPoint.add(spanDir.scaled(fromStart));
                }

                MeasureDrawer d = this.drawer;
                ArLengthMeasureTool owner = d.settings;
                canvas.drawCircle(mx, my, circleRadius, owner.fillPaint);
                // slideInAnimator and slideOutAnimator are startPoint and endPoint, so these are
                // the world distances to each end.
                float toStart = splitPoint.distance(d.slideInAnimator);
                float toEnd = splitPoint.distance(d.slideOutAnimator);
                String startText = UnitFormat.format(UnitFormat.unitScale() * toStart).concat(UnitFormat.unitSuffix());
                String endText = UnitFormat.format(UnitFormat.unitScale() * toEnd).concat(UnitFormat.unitSuffix());
                canvas.save();
                owner.renderContext.setAnchor(angle, mx, my);
                canvas.rotate(angle, mx, my);
                RulerOverlay renderer = owner.renderContext;
                Paint textPaint = d.textPaint;
                Paint accentPaint = d.accentPaint;
                Paint linePaint = renderer.linePaint;
                RectF box = renderer.bounds;
                Path arrow = renderer.path;
                Rect textBounds = renderer.textBounds;
                textPaint.getTextBounds(startText, 0, startText.length(), textBounds);
                float textHeight = textBounds.height();
                // Arrow heads are three quarters of the text height.
                float arrowSize = textHeight * 0.5f * 1.5f;
                float startWidth = textBounds.width();
                textPaint.getTextBounds(endText, 0, endText.length(), textBounds);
                float maxWidth = Math.max(startWidth, textBounds.width());
                // The box sits 2 text heights below the marker when flipped and 2.5 otherwise.
                float baseline = (flipped ? textHeight * 2.0f : 2.5f * textHeight) + my;
                float padX = RulerOverlay.horizontalPadding;
                float boxBottom = baseline - RulerOverlay.labelMargin;
                float padY = RulerOverlay.verticalPadding;
                // The box is symmetric about mx, each half wide enough for the wider text plus
                // padding and an arrow.
                box.set(mx - maxWidth - padX - arrowSize, boxBottom - textHeight - padY, maxWidth + mx + padX + arrowSize, boxBottom + padY);
                textPaint.getTextBounds(endText, 0, endText.length(), textBounds);

                // arrow heads on both sides of the box
                arrow.rewind();
                arrow.moveTo(box.right, box.top + RulerOverlay.verticalPadding);
                arrow.lineTo(box.right + arrowSize, box.centerY());
                arrow.lineTo(box.right, box.bottom - RulerOverlay.verticalPadding);
                float right = box.right;
                float notch = 0.5f * arrowSize;
                // Closing back through a notch at half the arrow size turns each head into a
                // chevron rather than a triangle.
                arrow.lineTo(right + notch, box.centerY());
                arrow.close();
                canvas.drawPath(arrow, accentPaint);
                arrow.rewind();
                arrow.moveTo(box.left, box.top + RulerOverlay.verticalPadding);
                arrow.lineTo(box.left - arrowSize, box.centerY());
                arrow.lineTo(box.left, box.bottom - RulerOverlay.verticalPadding);
                arrow.lineTo(box.left - notch, box.centerY());
                arrow.close();
                canvas.drawPath(arrow, accentPaint);

                linePaint.setColor(accentPaint.getColor());
                float top = box.top;
                float inset = RulerOverlay.verticalPadding;
                // A divider at the marker separates the two distances.
                canvas.drawLine(mx, top + inset, mx, box.bottom - inset, linePaint);
                float left = box.left;
                // When flipped, the end distance is put on the left so each number stays on its
                // own end's side after the 180° turn.
                if (flipped) {
                    canvas.drawText(endText, left + RulerOverlay.horizontalPadding, baseline - RulerOverlay.labelMargin, textPaint);
                    canvas.drawText(startText, mx + RulerOverlay.horizontalPadding, baseline - RulerOverlay.labelMargin, textPaint);
                } else {
                    canvas.drawText(startText, left + RulerOverlay.horizontalPadding, baseline - RulerOverlay.labelMargin, textPaint);
                    canvas.drawText(endText, mx + RulerOverlay.horizontalPadding, baseline - RulerOverlay.labelMargin, textPaint);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public final float getPerimeter() {
        return UnitFormat.unitScale() * length;
    }
}
