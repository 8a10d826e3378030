/*
 * Static 2D geometry helper with no instances.
 */
package unnamed;

public final class Rotations {
    private Rotations() {}

    /** point rotated by angle (radians, counter-clockwise) around center. */
    public static Vec2 rotateAround(float angle, Vec2 center, Vec2 point) {
        // Rotation matrix applied to the offset from center, e.g. angle π/2 takes (1,0) about the
        // origin to about (0,1).
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float dx = point.x - center.x, dy = point.y - center.y;
        return new Vec2(center.x + dx * cos - dy * sin, center.y + dx * sin + dy * cos);
    }
}
