/*
 * Draws a fading pulse around each placed point of a tracked plane outline onto a 2D canvas, for 4
 * seconds after the overlay's start time. Each point is converted to plane coordinates and back,
 * then given a pose that uses the rotation of the plane's center, and circles are drawn in that
 * pose. Fill and stroke alpha are worked out again on each call from the elapsed time. mode is set
 * to FIRST locally, so each point gets one filled and one stroked circle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.PoseCS;

public final class PlaneHighlightDrawer {
    public final PlaneHighlightOverlay overlay;

    public PlaneHighlightDrawer(PlaneHighlightOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * Does nothing when the canvas is null or the shape is not placed yet. Drawing stops once 4000 ms have
     * passed since startTime.
     */
    public final void drawPulse(Canvas canvas) {
        PlaneHighlightOverlay overlay = this.overlay;
        PlaneHighlightOverlay.PulseMode mode = PlaneHighlightOverlay.PulseMode.FIRST;
        if (canvas == null || !overlay.tracker.initialized) {
            return;
        }
        float currentTimeMillis = (float) (System.currentTimeMillis() - overlay.startTime);
        // f2 is the elapsed time as a fraction of 4000 ms; for example, 1000 ms gives 0.25.
        float f2 = currentTimeMillis / 4000.0f;
        if (f2 > 1.0f) {
            return;
        }
        // sin(4π·f2 + π/2) equals cos(4π·f2), so this value falls from 1 to 0 and back twice over
        // the 4 seconds: 1 at f2 = 0, 0 at 0.25, 1 at 0.5, and 0 again at 0.75.
        float sin = (((float) Math.sin((f2 * 12.566370614359172d) + 1.5707963267948966d)) + 1.0f) * 0.5f;
        float baseAlpha = overlay.baseAlpha;
        // Alpha is baseAlpha·(1 − sin), so it is 0 at the start and reaches baseAlpha at 1 s and 3
        // s. The stroke alpha follows the same curve on a 0 to 180 scale.
        int i = (int) (baseAlpha - (baseAlpha * sin));
        overlay.fillPaint.setAlpha(i);
        overlay.strokePaint.setAlpha((int) (180.0f - (sin * 180.0f)));
        int size = overlay.tracker.getPolygonPoints().size();
        // Until the shape is finished its last point follows the aim and is left undrawn.
        if (!overlay.tracker.finished) {
            size--;
        }
        for (int i2 = 0; i2 < size; i2++) {
            Vector3 vector3 = overlay.tracker.getPolygonPoints().get(i2);
            Vector3 projected = overlay.tracker.fromPlaneCoords(overlay.tracker.worldToPlaneCoords(vector3));
            // The boolean tells PoseCS whether the tracked plane is vertical.
            PoseCS poseCS = new PoseCS(new Pose(projected.toArray(), overlay.tracker.plane.getCenterPose().getRotationQuaternion()), overlay.tracker.plane.getType() == Plane.Type.VERTICAL);
            if (mode == PlaneHighlightOverlay.PulseMode.FIRST) {
                Path circlePath = poseCS.getCirclePath(projected, CircleMetrics.radius, CircleMetrics.resolution, 0.0f);
                canvas.drawPath(circlePath, overlay.fillPaint);
                canvas.drawPath(circlePath, overlay.strokePaint);
            } else {
                Paint[] ringPaints = overlay.ringPaints;
                Path[] pathArr = new Path[ringPaints.length];
                int length = ringPaints.length;
                float[] fArr = new float[length];
                for (int i3 = 0; i3 < length; i3++) {
                    // Each ring starts 0.075 of the cycle after the one before it and grows over
                    // RING_SPREAD on a quarter sine. It is held at 0 before its start and at the
                    // full radius after its end.
                    float f3 = (f2 - i3 * 0.075f) / PlaneHighlightOverlay.RING_SPREAD;
                    if (f3 < 0.0f) {
                        fArr[i3] = 0.0f;
                    } else if (f3 > 1.0f) {
                        fArr[i3] = CircleMetrics.radius;
                    } else {
                        fArr[i3] = CircleMetrics.radius * ((float) Math.sin((f3 * 3.141592653589793d) / 2.0d));
                    }
                    pathArr[i3] = poseCS.getCirclePath(projected, fArr[i3], CircleMetrics.resolution, 0.0f);
                    canvas.drawPath(pathArr[i3], overlay.ringPaints[i3]);
                }
            }
        }
    }
}
