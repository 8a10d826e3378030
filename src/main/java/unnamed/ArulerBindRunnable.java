/*
 * Turns the circle tracker's current result into a fixed circle measurement, then registers the
 * activity's callbacks. It works under quadCircleTrackerLock and only when both tracker and
 * session exist. It builds a CircleMeasureView from the first and last world corners on the floor
 * plane, adds it to the shapes, and ends detection.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.CVPCTrackingActivity;

import java.util.Arrays;

public final class ArulerBindRunnable implements Runnable {
    public final ARulerActivity activity;

    public ArulerBindRunnable(ARulerActivity aRulerActivity) {
        this.activity = aRulerActivity;
    }

    @Override
    public final void run() {
        ARulerActivity aRulerActivity = this.activity;
        boolean z = CVPCTrackingActivity.libraryLoaded;
        synchronized (aRulerActivity.quadCircleTrackerLock) {
            if (!(aRulerActivity.circleTracker == null || aRulerActivity.session == null)) {
                // An empty worldCorners array makes the indexing below throw, and with one element
                // both points are the same corner.
                Vector3[] circlePoints = aRulerActivity.circleTracker.currentState.worldCorners;
                CircleMeasureView circleMeasureView = new CircleMeasureView(aRulerActivity, aRulerActivity.createSessionConfig());
                Vector3[] vector3Arr = new Vector3[2];
                vector3Arr[0] = circlePoints[0];
                vector3Arr[1] = circlePoints[circlePoints.length - 1];
                circleMeasureView.createFromPoints(aRulerActivity.session, aRulerActivity.getFloorPlane(), Arrays.asList(vector3Arr));
                aRulerActivity.getShapes().add(circleMeasureView);
                // Detection ends with the fixed shape, so the tool button shows again.
                aRulerActivity.detectionActive = false;
                aRulerActivity.onShapeAdded();
            }
        }
        // Runs outside the lock, and runs even when no shape was built.
        aRulerActivity.registerCallbacks();
    }
}
