package unnamed;

import com.google.ar.core.Pose;

/**
 * An ellipse found by the circle detector: its outline in the image (corners, pixels; imagePoints, in
 * shares of the image's shorter side) and on the floor.
 */
public final class TrackingResult extends PoseCandidate {
    public final int kind;
    public Vec2[] imagePoints = new Vec2[0];
    public Vector3[] points3d = new Vector3[0];
    /** The share of outline points backed by an edge in the image. */
    public float validRatio;

    public TrackingResult(int kind) {
        this.kind = kind;
    }

    public final void populate(Vec2[] points, Pose cameraPose, float[] intrinsics, FrameSize frameSize) {
        initialize(points, cameraPose, intrinsics, frameSize);
        // Roundness is judged relative to the image: the detector's scale is its shorter side.
        float side = Math.min(frameSize.width, frameSize.height);
        imagePoints = new Vec2[points.length];
        for (int i = 0; i < points.length; i++) imagePoints[i] = new Vec2(points[i].x / side, points[i].y / side);
        points3d = worldCorners;
        startTime = System.currentTimeMillis();
    }

    public final boolean containsCenter(Point2d2 center) {
        return contains(center);
    }

    /** Mean distance of the outline points from their centre, in the units of imagePoints. */
    public final float meanRadius() {
        if (imagePoints.length == 0) return 0f;
        Vec2 c = PolygonUtils.centerOf(java.util.Arrays.asList(imagePoints));
        float sum = 0f;
        for (Vec2 p : imagePoints) sum += p.distanceTo(c);
        return sum / imagePoints.length;
    }
}
