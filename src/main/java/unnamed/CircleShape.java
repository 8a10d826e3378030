package unnamed;

import com.google.ar.core.Pose;

/**
 * A circle the detector found (the circle counterpart of CurvePointSampler's rectangle). Its world
 * corners are the outline on the floor with the centre last: the tracker starts from the first
 * outline point and the centre, and a fixed circle spans from the first corner to the last.
 */
public final class CircleShape extends TrackingShape {
    @Override
    public void setup(Vector2[] points, Pose pose, float[] cameraData, FrameSize frameSize) {
        super.setup(points, pose, cameraData, frameSize);
        placeCorners();
    }

    @Override
    public void initialize(Vec2[] imageCorners, Pose pose, float[] cameraData, FrameSize frameSize) {
        super.initialize(imageCorners, pose, cameraData, frameSize);
        placeCorners();
    }

    private void placeCorners() {
        worldCorners = java.util.Arrays.copyOf(worldPoints, worldPoints.length + 1);
        if (!java.util.Arrays.asList(worldPoints).contains(null)) worldCorners[worldPoints.length] = getCenterPoint();
    }

    /** The mean distance of the world outline from its centre (0 before it is placed). */
    public float radius() {
        Vector3[] points = worldPoints;
        if (points == null || points.length == 0) return 0f;
        Vector3 center = getCenterPoint();
        float sum = 0f;
        int n = 0;
        for (int i = 0; i < points.length; i++) {
            if (repeats(points, i)) continue;
            sum += points[i].distance(center);
            n++;
        }
        return sum / n;
    }

    private static boolean repeats(Vector3[] points, int i) {
        return i > 0 && (points[i].distance(points[i - 1]) < 1e-6f
                || (i == points.length - 1 && points[i].distance(points[0]) < 1e-6f));
    }

    /** The centre of the world outline (the mean of its points; an outline closed on its first point counts it once). */
    public Vector3 getCenterPoint() {
        Vector3 center = new Vector3();
        int n = 0;
        for (int i = 0; i < worldPoints.length; i++) {
            if (repeats(worldPoints, i)) continue;
            center = center.add(worldPoints[i]);
            n++;
        }
        return center.scaled(1f / n);
    }
}
