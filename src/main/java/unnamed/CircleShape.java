package unnamed;

/** A circle the detector found (the circle counterpart of CurvePointSampler's rectangle). */
public final class CircleShape extends TrackingShape {
    /** The mean distance of the world outline from its centre (0 before it is placed). */
    public float radius() {
        Vector3[] points = worldPoints;
        if (points == null || points.length == 0) return 0f;
        Vector3 center = getCenterPoint();
        float sum = 0f;
        for (Vector3 p : points) sum += p.distance(center);
        return sum / points.length;
    }

    /** The centre of the world outline (the mean of its points). */
    public Vector3 getCenterPoint() {
        Vector3 center = new Vector3();
        for (Vector3 p : worldPoints) center = center.add(p);
        return center.scaled(1f / worldPoints.length);
    }
}
