package unnamed;

/** The plane pulse's disc: its radius on the plane (m) and the largest diameter it takes on screen (px). */
public final class CircleMetrics {
    public static float radius = 0.05f;
    public static float resolution = 200f;

    private CircleMetrics() {}
}
