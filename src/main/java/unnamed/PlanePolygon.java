package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A polygon in a plane's x/z coordinates, for overlap tests between shapes on the same plane. */
public final class PlanePolygon {
    public final List<Vec2> points;

    public PlanePolygon(List<Vec2> points) {
        this.points = points;
    }

    public static PlanePolygon fromPoints(List<Vec2> points) {
        return new PlanePolygon(new ArrayList<>(points));
    }

    /** True when an edge of one crosses an edge of the other, or one lies inside the other. */
    public final boolean intersects(PlanePolygon other) {
        int n = points.size(), m = other.points.size();
        if (n == 0 || m == 0) return false;
        for (int i = 0; i < n; i++) {
            Vec2 a = points.get(i), b = points.get((i + 1) % n);
            for (int j = 0; j < m; j++) {
                Vec2 c = other.points.get(j), d = other.points.get((j + 1) % m);
                if (segmentsCross(a, b, c, d)) return true;
            }
        }
        return contains(other.points.get(0)) || other.contains(points.get(0));
    }

    public final boolean contains(Vec2 p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Vec2 a = points.get(i), b = points.get(j);
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) inside = !inside;
        }
        return inside;
    }

    static float cross(Vec2 o, Vec2 a, Vec2 b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    static boolean segmentsCross(Vec2 a, Vec2 b, Vec2 c, Vec2 d) {
        float d1 = cross(c, d, a), d2 = cross(c, d, b), d3 = cross(a, b, c), d4 = cross(a, b, d);
        return ((d1 > 0) != (d2 > 0)) && ((d3 > 0) != (d4 > 0));
    }
}
