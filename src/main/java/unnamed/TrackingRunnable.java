/*
 * Handles one detector result on the tracking activity. It decides whether the shape is new, keeps
 * it in a candidate list of bounded size, and then, under the activity's shared tracker lock,
 * refreshes the running tracker or starts one. A quad or circle tracker starts only when no
 * tracker of the other kind exists and no tracking is active. target and argument are cast
 * according to kind, so a mismatched pair throws ClassCastException.
 */
package unnamed;

import com.google.ar.core.PoseUtils;
import com.alreno.aruler.ar.CVPCTrackingActivity;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Kind 0 takes a quad the detector found: a new candidate, then the tracker's update or start.
 * Kind 1 takes a circle the same way.
 */
public final class TrackingRunnable implements Runnable {
    /**
     * Selects the branch in run, and so fixes the types that target and argument must have.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public TrackingRunnable(int kind, Object target, Object list) {
        this.kind = kind;
        this.target = target;
        this.argument = list;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    CVPCTrackingActivity activity = (CVPCTrackingActivity) target;
                    CurvePointSampler quad = (CurvePointSampler) argument;
                    boolean init = CVPCTrackingActivity.libraryLoaded;
                    boolean isNewQuad = false;
                    // A null quad skips the scan and stays not new, so it is never added and
                    // cannot start tracking.
                    if (quad != null) {
                        Iterator<ArMeasureShape> it = activity.getShapes().iterator();
                        while (true) {
                            // Running out of shapes without a match is the only way a quad counts
                            // as new.
                            if (!it.hasNext()) {
                                isNewQuad = true;
                                break;
                            }
                            ArMeasureShape other = it.next();
                            // Only area polygons and volume shapes are compared; a volume shape is
                            // compared through its delegate polygon.
                            if (other.measureType.isPolytypeWithArea() || other.measureType.isVolumeType()) {
                                ArMeasureShape otherPolygon = other.measureType.isPolytypeWithArea() ? (PolygonMeasurement) other : ((RulerPolygon) other).delegate;
                                // The same plane pose, plus either pointB hitting the shape or an
                                // overlap with the quad's corners, marks the quad as already
                                // measured and ends the scan.
                                if (PoseUtils.equal(quad.planePose, otherPolygon.plane.getCenterPose()) && (other.hitTestPolygon(ArMeasureShape.pointB.x, ArMeasureShape.pointB.y) || otherPolygon.overlapsWith(Arrays.asList(quad.worldCorners)))) {
                                    break;
                                }
                            }
                        }
                    }
                    if (isNewQuad) {
                        activity.quadCandidates.add(quad);
                    }
                    // Keeps a sliding window: adding a 16th candidate removes the oldest at index
                    // 0, bringing the size back to 15.
                    if (activity.quadCandidates.size() > 15) {
                        activity.quadCandidates.remove(0);
                    }
                    // The circle branch uses the same lock, so checking both trackers and starting
                    // one happen as a single step.
                    synchronized (activity.quadCircleTrackerLock) {
                        if (activity.quadTracker != null) {
                            CurvePointSampler bestLocalQuad = activity.findMatchingQuad((CurvePointSampler) activity.quadTracker.currentState);
                            if (bestLocalQuad != null) {
                                // The running tracker follows the best matching quad, and its
                                // horizontal offset restarts at zero.
                                activity.quadTracker.currentState = bestLocalQuad;
                                activity.quadTracker.offsetX = 0.0f;
                            }
                        } else if (isNewQuad && activity.isBusy()) {
                            // A quad can start tracking only when it is new and isBusy holds, and
                            // a best quad must exist.
                            CurvePointSampler newQuad = activity.getBestQuad();
                            if (newQuad != null && activity.circleTracker == null && !activity.isTrackingActive()) {
                                activity.startQuadTracking(newQuad);
                            }
                        }
                    }
                }
                break;
            case 1:
                {
                    CVPCTrackingActivity activity = (CVPCTrackingActivity) target;
                    CircleShape circle = (CircleShape) argument;
                    // Circles use the activity's own check for novelty instead of the shape scan
                    // used for quads.
                    boolean isNewCircle = activity.isUntrackedCircle(circle);
                    if (isNewCircle) activity.circleCandidates.add(circle);
                    // Same sliding window of 15 as the quad candidates.
                    if (activity.circleCandidates.size() > 15) activity.circleCandidates.remove(0);
                    synchronized (activity.quadCircleTrackerLock) {
                        // An existing circle tracker is not refreshed from new detections; only
                        // the start of one is handled here.
                        if (activity.circleTracker == null && isNewCircle && activity.isBusy()) {
                            CircleShape best = activity.getBestCircle();
                            if (best != null && activity.quadTracker == null && !activity.isTrackingActive()) {
                                activity.startCircleTracking(best);
                            }
                        }
                    }
                }
                break;
            default:
                // Other kinds belonged to library code that is not part of the app.
                break;
        }
    }
}
