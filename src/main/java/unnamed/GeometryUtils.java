package unnamed;

/**
 * Screen tests on top of ScreenProjection: whether a point falls off the screen, its normalized
 * device position (y down, 0 at the view centre), and the screen point a world point is seen at.
 */
public final class GeometryUtils {
    /** True when the point lies behind the camera or outside the screen's pixels. */
    public static boolean isOffScreen(float[] matrix, Vector3 point, int screenWidth, int screenHeight) {
        Segment s = ScreenProjection.project(matrix, point, screenWidth, screenHeight);
        return !s.inFront || s.point.x < 0 || s.point.x > screenWidth || s.point.y < 0 || s.point.y > screenHeight;
    }

    /** The point in normalized device coordinates, -1 to 1 across the view, y growing downward. */
    public static Segment projectNormalized(float[] m, Vector3 p) {
        float cx = m[0] * p.x + m[4] * p.y + m[8] * p.z + m[12];
        float cy = m[1] * p.x + m[5] * p.y + m[9] * p.z + m[13];
        float cw = m[3] * p.x + m[7] * p.y + m[11] * p.z + m[15];
        if (Math.abs(cw) > 1.0E-4F) {
            cx /= cw;
            cy /= cw;
        }
        return new Segment(new Vec2(cx, -cy), cw > 0.0F);
    }

    /** The screen point the camera ray toward p passes through; visible when p is in front. */
    public static Segment intersectRay(float[] matrix, Vector3 p, int screenWidth, int screenHeight) {
        return ScreenProjection.project(matrix, p, screenWidth, screenHeight);
    }
}
