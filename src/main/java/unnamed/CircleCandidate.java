package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.google.ar.core.Pose;

/**
 * A circle the detector found on a frame: its outline in world space (points), the plane pose it
 * lies on (pose) and when it was seen. Tracking starts from one such candidate.
 */
public final class CircleCandidate extends PoseCandidate {
    public final Vector3[] points;
    public final Pose pose;

    public CircleCandidate(TrackingResult result) {
        this(result.points3d, result.planePose, result.startTime, result.duration);
    }

    private CircleCandidate(Vector3[] points, Pose pose, long startTime, long duration) {
        this.points = points;
        this.pose = pose;
        this.planePose = pose;
        this.startTime = startTime;
        this.duration = duration;
    }

    /** The mean distance of the outline from its centre. */
    public float radius() {
        if (points.length == 0) return 0f;
        Vector3 center = new Vector3();
        for (Vector3 p : points) center = center.add(p);
        center = center.scaled(1f / points.length);
        float sum = 0f;
        for (Vector3 p : points) sum += p.distance(center);
        return sum / points.length;
    }

    public CVPCTrackingActivity.ShapeType getMode() {
        return CVPCTrackingActivity.ShapeType.CIRCLE;
    }

    @Override
    public CircleCandidate clone() {
        return new CircleCandidate(points.clone(), pose, startTime, duration);
    }
}
