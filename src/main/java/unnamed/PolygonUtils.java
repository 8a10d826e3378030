package unnamed;

import java.util.List;

/**
 * Area and centre of outlines given as image points (Vec2, Vector2, Point2d2) or world points
 * (Vector3, taken in the floor's x/z).
 */
public final class PolygonUtils {
    static float px(Object p) {
        if (p instanceof Vec2) return ((Vec2) p).x;
        if (p instanceof Vector2) return ((Vector2) p).x;
        if (p instanceof Point2d2) return (float) ((Point2d2) p).x;
        return ((Vector3) p).x;
    }

    static float py(Object p) {
        if (p instanceof Vec2) return ((Vec2) p).y;
        if (p instanceof Vector2) return ((Vector2) p).y;
        if (p instanceof Point2d2) return (float) ((Point2d2) p).y;
        return ((Vector3) p).z;
    }

    /** Shoelace area of the closed outline; null points are skipped. */
    public static double area(List<?> points) {
        double sum = 0;
        Object first = null, prev = null;
        for (Object p : points) {
            if (p == null) continue;
            if (first == null) first = p;
            if (prev != null) sum += px(prev) * py(p) - px(p) * py(prev);
            prev = p;
        }
        if (prev != null && first != prev) sum += px(prev) * py(first) - px(first) * py(prev);
        return Math.abs(sum) * 0.5;
    }

    public static float areaOf(List<?> points) {
        return (float) area(points);
    }

    /** Mean of the points. */
    public static Vec2 centerOf(List<?> points) {
        float x = 0, y = 0;
        int n = 0;
        for (Object p : points) {
            if (p == null) continue;
            x += px(p);
            y += py(p);
            n++;
        }
        return n == 0 ? new Vec2() : new Vec2(x / n, y / n);
    }

    /** Mean of the points, of the points' own kind (Vec2 or Vector2). */
    @SuppressWarnings("unchecked")
    public static <T> T centroid(List<T> points) {
        Vec2 c = centerOf(points);
        for (T p : points) {
            if (p instanceof Vector2) return (T) new Vector2(c.x, c.y);
            if (p != null) break;
        }
        return (T) c;
    }
}
