/*
 * Two floats count as equal when they differ by at most 1e-6.
 */
package unnamed;

public final class FloatCompare {
    private FloatCompare() {}

    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 1.0E-6f;
    }
}
