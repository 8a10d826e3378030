package unnamed;

/**
 * Where a projected edge crosses the screen border: the crossing on screen (intersectLines) and
 * the point of the 3D edge seen there (intersectPlane).
 */
public final class IntersectionUtil {
    /** The crossing of the border line (two points) with the projected edge, or null if they do not cross. */
    public static Vec2 intersectLines(Vec2[] line, Segment[] edge) {
        final Vec2 a = line[0], b = line[1];
        final Vec2 c = edge[0].point, d = edge[1].point;
        final float rX = b.x - a.x, rY = b.y - a.y;
        final float sX = d.x - c.x, sY = d.y - c.y;
        final float denom = rX * sY - rY * sX;
        if (denom == 0f) return null;
        final float t = ((c.x - a.x) * sY - (c.y - a.y) * sX) / denom;
        final float u = ((c.x - a.x) * rY - (c.y - a.y) * rX) / denom;
        if (t < 0f || t > 1f || u < 0f || u > 1f) return null;
        return new Vec2(a.x + t * rX, a.y + t * rY);
    }

    /** The point of the edge from a to b that the camera sees at the screen point, or null without one. */
    public static Vector3 intersectPlane(Vec2 screenPoint, Vector3 a, Vector3 b) {
        if (screenPoint == null) return null;
        final Transforms ray = FlagProvider.screenPointToRay(screenPoint.x, screenPoint.y,
                ArMeasureShape.screenWidth, ArMeasureShape.screenHeight, ArMeasureShape.viewProjectionMatrix);
        // The closest point on the edge's line to the camera ray.
        final Vector3 u = b.subtract(a);
        final Vector3 v = ray.direction;
        final Vector3 w = a.subtract(ray.origin);
        final float uu = u.dot(u), uv = u.dot(v), vv = v.dot(v), uw = u.dot(w), vw = v.dot(w);
        final float denom = uu * vv - uv * uv;
        if (denom == 0f) return null;
        final float s = (uv * vw - vv * uw) / denom;
        return a.add(u.scaled(s));
    }
}
