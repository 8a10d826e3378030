package unnamed;

/** An image point in pixels (double precision). */
public final class Point2d2 {
    public double x;
    public double y;

    public Point2d2() {
    }

    public Point2d2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double distanceTo(Point2d2 other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    public final Point2d2 minus(Point2d2 other) {
        return new Point2d2(x - other.x, y - other.y);
    }

    public final Point2d2 plus(Point2d2 other) {
        return new Point2d2(x + other.x, y + other.y);
    }

    /** z of the cross product (x, y, 0) x (other.x, other.y, 0). */
    public final double cross(Point2d2 other) {
        return x * other.y - y * other.x;
    }
}
