package unnamed;

import java.util.Comparator;

/** Orders outline points by their angle around a centre point, counter-clockwise from +x. */
public final class PointAngleComparator implements Comparator<Vector2> {
    public final Vector2 center;

    public PointAngleComparator(Vector2 center) {
        this.center = center;
    }

    @Override
    public final int compare(Vector2 a, Vector2 b) {
        double angleA = Math.atan2(a.y - center.y, a.x - center.x);
        double angleB = Math.atan2(b.y - center.y, b.x - center.x);
        return Double.compare(angleA, angleB);
    }
}
