package unnamed;

/** A detected circle as points around its outline (world space), in order. */
public final class CirclePoints {
    public final Vector3[] points;

    public CirclePoints(Vector3[] points) {
        this.points = points;
    }

    public Vector3 lastPoint() {
        return points[points.length - 1];
    }
}
