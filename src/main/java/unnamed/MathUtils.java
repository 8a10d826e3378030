package unnamed;

/** Small numeric helpers of the AR screen. */
public final class MathUtils {
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
