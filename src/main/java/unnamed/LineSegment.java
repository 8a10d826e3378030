package unnamed;

/** A straight edge found in the image, from start to end (mask pixels). */
public final class LineSegment {
    public final Point2d2 start;
    public final Point2d2 end;

    public LineSegment(Point2d2 start, Point2d2 end) {
        this.start = start;
        this.end = end;
    }

    public double length() {
        return start.distanceTo(end);
    }
}
