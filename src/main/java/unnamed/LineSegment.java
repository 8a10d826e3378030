package unnamed;

/** A straight edge found in the image, from start to end (mask pixels). */
public final class LineSegment {
    public final Point2d2 start;
    public final Point2d2 end;
    /** end - start, its unit direction and the unit normal (direction turned a quarter). */
    public final Point2d2 vector;
    public final Point2d2 direction;
    public final Point2d2 normal;
    /** The ends after clipping the line to the image borders. */
    public Point2d2 clipStart, clipEnd;

    public LineSegment(Point2d2 start, Point2d2 end) {
        this.start = start;
        this.end = end;
        vector = end.minus(start);
        double length = Math.hypot(vector.x, vector.y);
        direction = length == 0 ? new Point2d2() : new Point2d2(vector.x / length, vector.y / length);
        normal = new Point2d2(-direction.y, direction.x);
        clipStart = start;
        clipEnd = end;
    }

    public double length() {
        return start.distanceTo(end);
    }

    /** Where this segment's line crosses the other segment (ends included), or null. */
    public Point2d2 intersectSegment(LineSegment other) {
        double denominator = vector.cross(other.vector);
        if (denominator == 0) return null;
        Point2d2 offset = other.start.minus(start);
        double u = offset.cross(vector) / denominator;
        if (u < 0 || u > 1) return null;
        return new Point2d2(other.start.x + u * other.vector.x, other.start.y + u * other.vector.y);
    }

    /** Where the two segments' lines cross, or null when they are parallel. */
    public static Point2d2 intersectLines(LineSegment a, LineSegment b) {
        double denominator = a.vector.cross(b.vector);
        if (denominator == 0) return null;
        double t = b.start.minus(a.start).cross(b.vector) / denominator;
        return new Point2d2(a.start.x + t * a.vector.x, a.start.y + t * a.vector.y);
    }
}
