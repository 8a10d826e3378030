package unnamed;

/**
 * Mutable 2D vector: screen points in pixels and points in a plane's XZ coordinates.
 */
public final class Vec2 {
    public static final Vec2 ZERO = new Vec2();

    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec2 other) {
        this(other.x, other.y);
    }

    /** a + (b - a) * t. */
    public static Vec2 lerp(float t, Vec2 a, Vec2 b) {
        return new Vec2(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    public static Vec2 interpolate(float t, Vec2 a, Vec2 b) {
        return lerp(t, a, b);
    }

    /** The vector from a to b. */
    public static Vec2 between(Vec2 a, Vec2 b) {
        return b.subtract(a);
    }

    /** The unit vector from a to b. */
    public static Vec2 direction(Vec2 a, Vec2 b) {
        Vec2 d = b.subtract(a);
        d.normalize();
        return d;
    }

    public static Vec2 directionBetween(Vec2 a, Vec2 b) {
        return direction(a, b);
    }

    public Vec2 add(Vec2 other) {
        return new Vec2(x + other.x, y + other.y);
    }

    public Vec2 subtract(Vec2 other) {
        return new Vec2(x - other.x, y - other.y);
    }

    public Vec2 scaled(float s) {
        return new Vec2(x * s, y * s);
    }

    public void scaleInPlace(float s) {
        x *= s;
        y *= s;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vec2 other) {
        set(other.x, other.y);
    }

    public float dot(Vec2 other) {
        return x * other.x + y * other.y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Scales to length 1; the zero vector stays zero. */
    public void normalize() {
        float l = length();
        if (l > 0f) {
            x /= l;
            y /= l;
        }
    }

    public float distance(Vec2 other) {
        return distanceToPoint(other.x, other.y);
    }

    public float distanceTo(Vec2 other) {
        return distanceToPoint(other.x, other.y);
    }

    public float distanceToPoint(float px, float py) {
        float dx = x - px, dy = y - py;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float distanceTo(float px, float py) {
        return distanceToPoint(px, py);
    }

    public float distanceSquaredTo(float px, float py) {
        float dx = x - px, dy = y - py;
        return dx * dx + dy * dy;
    }

    /** a - b. */
    public static Vec2 difference(Vec2 a, Vec2 b) {
        return a.subtract(b);
    }

    /** The direction's angle from +x, in radians. */
    public float angle() {
        return (float) Math.atan2(y, x);
    }

    /** z of the cross product (x, y, 0) x (other.x, other.y, 0). */
    public float cross(Vec2 other) {
        return x * other.y - y * other.x;
    }

    /** This direction at length 1 (a new vector); the zero vector stays zero. */
    public Vec2 normalized() {
        Vec2 v = new Vec2(this);
        v.normalize();
        return v;
    }

    /** Turned a quarter turn: (-y, x). */
    public Vec2 perpendicular() {
        return new Vec2(-y, x);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 && ((Vec2) o).x == x && ((Vec2) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * (x == 0f ? 0 : Float.floatToIntBits(x)) + (y == 0f ? 0 : Float.floatToIntBits(y));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
