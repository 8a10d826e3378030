/*
 * Finds circles and quadrilaterals in camera frames, keeps each detection in a history list and
 * hands one chosen shape to a tracker. The find methods choose a shape from `circleHistory` or
 * `quadHistory` by timing, size, pose and screen-space closeness. `startCircleTracking` and
 * `startQuadTracking` build a tracker that reports through the shared callbacks. While any tracker
 * exists, `isFrameProcessingEnabled` returns false. `trackingLock` guards the trackers in the
 * stop, pause, resume and update methods, `sessionLock` guards the tracking session, and
 * `detectorLock` guards detector setup. `resumeDetector` does nothing until `isSensing` is set.
 */
package com.alreno.aruler;

import android.os.Bundle;

import com.google.ar.core.PoseUtils;

import callbacks.CircleTrackingCallback;
import callbacks.QuadTrackingCallback;
import comparators.CircleComparator;
import config.DetectionConfig;
import detection.CircleDetector;
import geometry.PoseMath;
import linalg.Vector2;
import mathutils.PolygonMetrics;
import mathutils.ProjectedPoint;
import measurements.MeasureShape;
import measurements.PlanarShape;
import measurements.PrismShape;
import projection.ScreenProjector;
import shapes.Circle;
import shapes.Quad;
import shapes.Shape;
import sorting.QuadComparator;
import trackers.CircleTracker;
import trackers.QuadTracker;
import vectors.Point2;
import vectors.Point3;
import vision.FrameDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Receives detector results as a `FrameDetector.Listener`; `resumeDetector` registers this
 * instance as the listener.
 */
public class CVPCTrackingActivity extends DepthSensingActivity implements FrameDetector.Listener {

    /**
     * Reported to the mode indicator when tracking starts; the code here sends `CIRCLE` and
     * `QUAD`.
     */
    public enum ShapeType {CIRCLE, QUAD, PRISM}

    public final Object lock = new Object();

    public CircleDetector circleDetector;

    //history
    public final ArrayList<Quad> quadHistory = new ArrayList<>();
    /**
     * Entries may be null, and every search below skips null entries; each list is cleared when
     * its stop method runs.
     */
    public final ArrayList<Circle> circleHistory = new ArrayList<>();


    // ── Tracking components ────────────────────────────────────────────────────
    public final Object trackingLock = new Object();
    /**
     * Taken while `circleDetector` is created in `initDetector` and while `resumeDetector` rearms
     * requests.
     */
    public final Object detectorLock  = new Object();
    /**
     * Each tracker is non-null only between its start and stop calls, and
     * `isFrameProcessingEnabled` tests for that.
     */
    public QuadTracker quadTracker   = null;
    public CircleTracker circleTracker = null;

    // ── State flags ────────────────────────────────────────────────────────────
    public static final int NO_FLAG = 0;

    /**
     * Declared volatile so that flag changes are visible across threads without locking;
     * `resumeDetector` returns at once while `isSensing` is false.
     */
    public volatile boolean isSensing = false;
    public volatile boolean isPaused = false;
    public volatile boolean isRestartPending = false;
    
    @Override
    public final boolean isSensingReady() { return isSensing; }
    @Override
    public final boolean isFrameProcessingEnabled() {
        // True only while neither tracker is running.
        return quadTracker == null && circleTracker == null;
    }

    // ── Callbacks invoked by trackers ──────────────────────────────────────────
    public final QuadTrackingCallback quadCallback   = new QuadTrackingCallback(this, 2);
    /**
     * One instance per shape kind, created with the activity and passed to every new tracker of
     * that kind.
     */
    public final CircleTrackingCallback circleCallback = new CircleTrackingCallback(this, 1);
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public final void onTrackingStopped() {
        // Queues the actions instead of running them here, so they run wherever `pendingCallbacks`
        // is drained: first restore the detector parameters for the current mode, then refresh the
        // session button, then refresh stats visibility.
        synchronized (pendingCallbacksLock) {
            pendingCallbacks.add(() -> setCameraDetectorParams(AppData.settings.CVPC_mode));
        }
        synchronized (pendingCallbacksLock) {
            pendingCallbacks.add(this::updateSessionButton);
        }
        synchronized (pendingCallbacksLock) {
            pendingCallbacks.add(this::updateStatsVisibility);
        }
    }

    // ── Detection helpers ──────────────────────────────────────────────────────

    /**
     * For a new circle, finds a circle in the history that ended later than it and
     * lies on the same plane with a similar diameter and center; of these, the first
     * after sorting is returned.
     */
    public final Circle findMatchingCircle(Circle new_circle) {
        // ── preconditions ──────────────────────────────────────────────────────
        Circle stable_circle = null;
        // Scans backward, so the newest non-null entry becomes the reference.
        for(int i = circleHistory.size()-1; i > -1;i--) {
            if (circleHistory.get(i) != null) {
                stable_circle = circleHistory.get(i);
                break;
            }
        }
        // Pre-check 1: history must have a stable entry to compare against
        if(stable_circle == null)     return null;
        // Pre-check 2: no self-match
        if (stable_circle.equals(new_circle)) return null;
        // Pre-check 3: timing gate — the latest entry must end at least 1 s after the new candidate ends
        final long EPS = 1_000L;                       // 1 000 ms = 1 s
        // Example: a reference at 5000 lasting 2000 ends at 7000, and a candidate at 5500 lasting
        // 500 ends at 6000. The gap is 1000, which is not below `EPS`, so the search continues; a
        // candidate ending at 6200 would return null.
        long stable_end_T = stable_circle.timestamp + stable_circle.duration;
        long new_end_T    = new_circle.timestamp    + new_circle.duration;
        if(stable_end_T - new_end_T < EPS)  return null;

        ArrayList<Circle> data_sorted =  new ArrayList<>();
        // Step 1: collect all circles that ended after new_circle ended
        for( Circle interim_c : circleHistory  ){
            // The comparison is strict, so an entry ending at exactly the candidate's end is
            // excluded.
            if(interim_c != null && (interim_c.timestamp + interim_c.duration) > new_end_T) data_sorted.add(interim_c);
        }
        //preconds
        if(data_sorted.size() == 0)  return null;

        ArrayList<Circle> data_sorted_sorted =  new ArrayList<>();
        // Step 2: keep only those on the same plane with a similar diameter and center
        for (Circle interim_c : data_sorted) {

            boolean sameFloor = PoseMath.isSamePlane(interim_c.pose, new_circle.pose);

            if(sameFloor) {

                float diameter_new  = new_circle.diameter();
                float diameter_prev = interim_c.diameter();

                // The difference is relative to the older diameter. For 0.20 old and 0.21 new,
                // diff is 0.05, which is not below 0.05, so that entry is rejected. A zero old
                // diameter gives infinity or NaN, and both fail the test.
                float diff = Math.abs( diameter_prev-diameter_new ) / diameter_prev;

                Point2 c_new  = new_circle.center();
                Vector2 c_prev = interim_c.center();

                float dist = c_new.distanceToPoint( c_prev.x, c_prev.y);

                // A match needs under 5% diameter change and a center shift below 0.025 in the
                // units of `center()`.
                final float d_R =  0.05f;
                final float  d_L = 0.025f;

                if(diff < d_R && dist < d_L) data_sorted_sorted.add(interim_c);
            }
        }
        // Returns null when nothing survives the filters; otherwise it sorts by
        // `CircleComparator(1)` and returns the first element.
        return data_sorted_sorted.size() == 0 ? null : ( data_sorted_sorted.stream().sorted(new CircleComparator(1)).collect(Collectors.toList()) ).get(0);
    }

    /**
     * Uses the same newest-entry, self-match and one-second timing gates as `findMatchingCircle`,
     * then compares two adjacent side lengths instead of diameter and center.
     */
    public final Quad findMatchingQuad(Quad new_quad) {
        // ── preconditions ──────────────────────────────────────────────────────
        Quad stable_quad = null;
        for(int i = quadHistory.size()-1; i > -1;i--) {
            if (quadHistory.get(i) != null) {
                stable_quad = quadHistory.get(i);
                break;
            }
        }
        // Pre-check 1: history must have a stable entry to compare against
        if(stable_quad == null)     return null;
        // Pre-check 2: no self-match
        if (stable_quad.equals(new_quad)) return null;
        // Pre-check 3: timing gate — the latest entry must end at least 1 s after the new candidate ends
        final long EPS = 1_000L;                       // 1 000 ms = 1 s
        long stable_end_T = stable_quad.timestamp + stable_quad.duration;
        long new_end_T    = new_quad.timestamp    + new_quad.duration;
        if(stable_end_T - new_end_T < EPS)  return null;

        ArrayList<Quad> data_sorted =  new ArrayList<>();
        // Step 1: collect all quads that ended after new_quad ended
        for( Quad interim_i : quadHistory  ){
            if(interim_i != null && (interim_i.timestamp + interim_i.duration) > new_end_T) data_sorted.add(interim_i);
        }
        //preconds
        if(data_sorted.size() == 0)  return null;

        ArrayList<Quad> data_sorted_sorted =  new ArrayList<>();
        // Step 2: keep only those whose two side lengths match the new quad's within 10 %
        for (Quad interim_i : data_sorted) {

            // Only vertices 0 to 2 are read, giving sides 0→1 and 1→2, so each quad needs at least
            // three vertices.
            List<Point3> vertices       = Arrays.asList(new_quad.vertices);
            List<Point3> vertices_prev = Arrays.asList(interim_i.vertices);

            float first_line  =  vertices_prev.get(1).distanceTo(vertices_prev.get(0));
            float second_line =  vertices_prev.get(2).distanceTo(vertices_prev.get(1));

            float first_line_new  =  vertices.get(1).distanceTo(vertices.get(0));
            float second_line_new =  vertices.get(2).distanceTo(vertices.get(1));

            // Becomes true as soon as either side's length ratio deviates from 1 by more than 10%.
            boolean any = false;

            final float d_R_ang =  0.1f;

            // Pairs each old side with whichever new side is closer in length, so a quad seen with
            // its sides swapped can still match. Example: old sides 1.0 and 2.0, new sides 2.05
            // and 0.98. 1.0 pairs with 0.98 (ratio 1.02) and 2.0 pairs with 2.05 (ratio 0.976);
            // both are within 0.1, so it matches.
            if( Math.abs(first_line - first_line_new) <
                Math.abs(first_line - second_line_new) )
            {
                float  prop_ang = first_line/first_line_new;

                if(Math.abs(prop_ang - 1) > d_R_ang ) any = true;
            }
            else{
                float  prop_ang = first_line/second_line_new;

                if(Math.abs(prop_ang - 1) > d_R_ang) any = true;
            }


            if( Math.abs(second_line - second_line_new) <
                Math.abs(second_line - first_line_new) )
            {
                float  prop_ang = second_line/second_line_new;

                if(Math.abs(prop_ang - 1) > d_R_ang) any = true;
            }
            else{
                float  prop_ang = second_line/first_line_new;

                if(Math.abs(prop_ang - 1) > d_R_ang) any = true;
            }



            if(!any) data_sorted_sorted.add(interim_i);
        }
        // Returns null when no quad passed; otherwise it returns the first quad under
        // `QuadComparator(3)` ordering.
        return data_sorted_sorted.size() == 0 ? null : ( data_sorted_sorted.stream().sorted(new QuadComparator(3) ).collect(Collectors.toList()) ).get(0);
    }

    /**
     * Returns the non-null circle whose contour has the highest `PolygonMetrics.fillRatio`; on a
     * tie, the earlier entry is kept because the comparison is strict.
     */
    public final Circle findBestCircle(){
        Circle best_circle = null;
        // Starting at 0 means a circle whose fill is 0 or less is never picked, so the result can
        // be null even when the history holds circles.
        float max_fill = 0;
        int cur_i = 0;
        while (cur_i < circleHistory.size() && circleHistory.get(cur_i) == null) cur_i++;
        if(cur_i == circleHistory.size() || circleHistory.get(cur_i) == null) return null;
        // preconditions
        boolean found = false;
        for (Circle c: circleHistory) {
            if(c != null) {
                found = true;
                break;
            }
        }
        if(!found) return null;
        // best fill
        for (Circle circle_c: circleHistory) {
            if (circle_c == null) continue;
            List<Vector2> candidate = Arrays.asList(circle_c.contour);
            float fill = PolygonMetrics.fillRatio(candidate);
            if(max_fill < fill){
                max_fill = fill;
                best_circle = circle_c;
            }
        }

        return best_circle;

    }
    /**
     * Prefers the oldest stored quad once it has aged past 3 s; before that, it returns the quad
     * that overlaps the most others on screen.
     */
    public final Quad findBestQuad(){
        Quad best_quad = null;

        int cur_i = 0;
        while (cur_i < quadHistory.size() && quadHistory.get(cur_i) == null) cur_i++;
        if(cur_i == quadHistory.size() || quadHistory.get(cur_i) == null) return null;
        // the first stored quad wins once it is more than 3 s old
        long stable_T = quadHistory.get(cur_i).timestamp;
        // Uses wall-clock time, so the stored `timestamp` values must be in
        // `System.currentTimeMillis` milliseconds for this age test to hold.
        if(System.currentTimeMillis() - stable_T > 3000 ) return quadHistory.get(cur_i);



        //collect set of matches
        int matched_i = 0;
        // For each non-null quad, counts the other entries that `doQuadrilateralsA_D` accepts;
        // null partners count as no match.
        for (int i_c = 0; i_c < quadHistory.size(); i_c++) if (quadHistory.get(i_c) != null) {

                int matches_per_ith = 0;
                for (int k_c = 0; k_c < quadHistory.size(); k_c++)if (k_c != i_c) {

                    if (doQuadrilateralsA_D(quadHistory.get(i_c), quadHistory.get(k_c)) )
                        matches_per_ith++;
                }

                // Strict comparison: the earliest quad wins a tie, and if no quad has any match
                // the result is null.
                if(matched_i<matches_per_ith){
                    matched_i = matches_per_ith;
                    best_quad = quadHistory.get(i_c);
                }
            }

        return best_quad;
    }
    /**
     * Projects both shapes with the shared view-projection matrix and viewport. For each visible
     * vertex of `a`, it finds the nearest visible vertex of `d`; the largest of these distances
     * must be below `quadMatchTolerance`. The test runs one way only, so swapping the arguments
     * can change the result.
     */
    private boolean doQuadrilateralsA_D(Shape a, Shape d) {
        float[] proj_m_curr = MeasureShape.viewProjectionMatrix;

        boolean is_found = false;
        if(d != null) {
            List<Point3> vertices_d = Arrays.asList(d.vertices);

            // `Float.MIN_VALUE` is the smallest positive float, so if no vertex of `a` is visible,
            // `d_far` stays near zero and the shapes count as a match whenever the tolerance is
            // larger.
            float d_far = Float.MIN_VALUE,
                    d_far_limit =  DetectionConfig.current.quadMatchTolerance;
            for (int i_a = 0; i_a < a.vertices.length; i_a++) {
                ProjectedPoint projected_a_i = ScreenProjector.project(proj_m_curr, a.vertices[i_a], MeasureShape.viewportWidth, MeasureShape.viewportHeight);
                if(!projected_a_i.visible) continue;
                // If no vertex of `d` is visible, `d_near` stays at `MAX_VALUE` and the pair is
                // rejected.
                float d_near = Float.MAX_VALUE;
                for(int i_d = 0; i_d < vertices_d.size(); i_d++) {

                    ProjectedPoint projected_d_i = ScreenProjector.project(proj_m_curr, vertices_d.get(i_d), MeasureShape.viewportWidth, MeasureShape.viewportHeight);
                    if(!projected_d_i.visible) continue;

                    float d_iq = projected_a_i.point.distanceTo( projected_d_i.point );

                    if(d_near>d_iq) d_near = d_iq;
                }
                // Example: nearest distances of 3, 5, 2 and 4 give a `d_far` of 5, which matches
                // under a tolerance of 10.
                if(d_far < d_near) d_far = d_near;
            }

            if(d_far < d_far_limit) is_found = true;
        }
        return is_found;
    }

    //-----------------------------------------------
    public final void initDetector () {
        // Repeated calls are harmless, because the JVM ignores a second load of the same library
        // in one class loader.
        System.loadLibrary("circle-detector-lib");
        if(cameraConfig != null) {
            // Scales the camera image so that it just covers 640×480 while keeping its aspect
            // ratio. For a 1920×1080 camera, the ratios are 3.0 and 2.25; the smaller, 2.25, gives
            // an 853×480 frame.
            int cameraW = cameraConfig.getImageSize().getWidth(),
                    cameraH = cameraConfig.getImageSize().getHeight(),
                    frameWidth = (int) (cameraW * (1f / Math.min(cameraW / 640f, cameraH / 480f))),
                    frameHeight = (int) (cameraH * (1f / Math.min(cameraW / 640f, cameraH / 480f)));

            synchronized(detectorLock) {
                circleDetector = new CircleDetector(this);
                // `init` gets the surface size, the camera size and the reduced frame size, in
                // that order.
                circleDetector.init(surfaceWidth, surfaceHeight, cameraW, cameraH, frameWidth, frameHeight);
            }
        }
        else cameraConfig = queryCameraConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action is empty; it runs now if the surface size is already known, and otherwise it
        // is stored in `pendingStart`.
        Runnable startAction = () -> {
        };

        if (surfaceWidth != 0 && surfaceHeight != 0) {
            startAction.run();
        } else {
            pendingStart = startAction;
        }
    }

    // ── Tracking control ───────────────────────────────────────────────────────

    public final boolean canAddCircle(Circle circle) {

        for (MeasureShape tracker_c : getTrackingModel()) if (tracker_c.isPlanar() || tracker_c.isPrism()) {
            boolean is_c = tracker_c.isPlanar();

            // A prism is compared through its `baseShape`, so the plane and overlap tests always
            // use a planar outline.
            MeasureShape base = is_c ? (PlanarShape) tracker_c : ((PrismShape) tracker_c).baseShape;

            if( PoseUtils.equal(circle.pose, base.plane.getCenterPose()) ){

                if( tracker_c.hitTest(MeasureShape.screenCenter.x, MeasureShape.screenCenter.y) ) return false;

                if( base.overlaps(Arrays.asList(circle.vertices)) ) return false;

            }
        }
        return true;
    }

    /**
     * Anchors the tracker at the circle's first vertex and its edge point. Once `circleTracker` is
     * set, frame processing stops until `stopCircleTracking` runs.
     */
    public final void startCircleTracking(Circle circle) {
        circleTracker = new CircleTracker(this, AppData.settings, circle, circleCallback);
        circleTracker.applySettings(AppData.settings);
        Point3[] anchorPoints = {circle.vertices[0],circle.edgePoint()};
        circleTracker.start(displayRotation, getAnchorPlane(),Arrays.asList(anchorPoints));
        circleTracker.modeListener = modeListener;
        // `modeListener` is cast to `ShapeModeIndicator`, so any non-null listener set here must
        // implement it.
        if(modeListener!=null) ((ShapeModeIndicator) modeListener).onShapeTracked(ShapeType.CIRCLE);

    }

    public final void startQuadTracking(Quad quad) {
        quadTracker = new QuadTracker(this, AppData.settings, quad, quadCallback);
        quadTracker.applySettings(AppData.settings);
        // All of the quad's vertices become anchor points, unlike the two points used for a
        // circle.
        Point3[] anchorPoints = (quad).vertices;
        quadTracker.start(displayRotation, getAnchorPlane(),Arrays.asList(anchorPoints));
        quadTracker.modeListener = modeListener;
        if(modeListener!=null) ((ShapeModeIndicator) modeListener).onShapeTracked(ShapeType.QUAD);
    }

    /**
     * Clears the history even when no tracker was running, so later matching starts empty.
     */
    public final void stopCircleTracking() {
        synchronized (trackingLock) {
            if (circleTracker != null) { circleTracker.destroy(); circleTracker = null; if(modeListener!=null) ((ShapeModeIndicator) modeListener).onShapeLost();
            }
            circleHistory.clear();
        }
    }

    public final void stopQuadTracking() {
        synchronized (trackingLock) {
            if (quadTracker != null) { quadTracker.destroy(); quadTracker = null; if(modeListener!=null) ((ShapeModeIndicator) modeListener).onShapeLost();
            }
            quadHistory.clear();
        }
    }

    public final void pauseTracking() {
        // The trackers and the session are paused under separate locks taken one after the other,
        // so neither lock is held while waiting for the other.
        synchronized (trackingLock) {
            if (quadTracker   != null) quadTracker.pause();
            if (circleTracker != null) circleTracker.pause();
        }
        synchronized (sessionLock) {
            if (trackingSession != null) trackingSession.pause();
        }
    }

    public final void resumeTracking() {
        synchronized (trackingLock) {
            if (quadTracker   != null) quadTracker.resume();
            if (circleTracker != null) circleTracker.resume();
        }
        synchronized (sessionLock) {
            if (trackingSession != null) trackingSession.resume();
        }
    }

    public final void updateTrackers(Point2 frameCorners) {
        synchronized (trackingLock) {
            if (quadTracker != null) quadTracker.updateQuad(frameCorners);
            if (circleTracker != null) circleTracker.updateCircle(frameCorners);
            // `sessionLock` is taken inside `trackingLock` here; code that needs both locks should
            // take them in the same order.
            if(isTrackingActive()){synchronized (sessionLock) {
                if (trackingSession != null) trackingSession.updateSession(frameCorners);
            }

            }
        }
    }

    public final void resumeDetector() {
        // Nothing is rearmed until sensing has been enabled.
        if (!isSensing) return;

        synchronized (detectorLock){
            if(circleDetector != null) {
                // Reattaches this activity as the listener before requesting work, so results from
                // the rearmed requests reach `onFrame` handlers here.
                circleDetector.listener = this;

                //make a request
                synchronized (circleDetector.requestLock) {
                    // Every pending request slot is marked only for an initialized detector; the
                    // overall `requestPending` flag is set either way.
                    if (circleDetector.initialized) Collections.fill(circleDetector.pendingRequests, true);

                    circleDetector.requestPending = true;
                }
            }
            else {
                 // `initDetector` takes `detectorLock` again, which Java allows because monitors
                 // are reentrant.
                 initDetector();
            }

            if (pointCloudManager != null) {
                pointCloudManager.listener = this;
                // The point cloud manager is rearmed the same way, marking every request slot and
                // setting `requestPending`.
                Collections.fill( pointCloudManager.pendingRequests, true );
                pointCloudManager.requestPending = true;
            }
        }
    }

}
