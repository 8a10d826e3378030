/*
 * Compares floats by squared difference against a squared tolerance, so a threshold of 0.01
 * accepts gaps of up to 0.1.
 */
package unnamed;

import android.util.Log;

public final class FloatEquality {
    private static final String LOG_TAG = FloatEquality.class.getSimpleName();
    private static final float FLOAT_EQUALITY_THRESHOLD_SQR = 0.01f;

    public static boolean isZero(float v, float threshold_sqr) {
        return isWithinTolerance(v, 0.f, (double) threshold_sqr);
    }

    /**
     * The subtraction happens in float before widening to double; for example, 1.0 and 1.05 differ
     * by about 0.05, which squares to 0.0025 and lies within 0.01.
     */
    public static boolean isWithinTolerance(float a, float b, double tolerance) {
        double diff = a - b;
        return diff * diff <= tolerance;
    }

    /**
     * Arrays of different lengths log an error and compare unequal; two empty arrays compare
     * equal.
     */
    static public boolean arraysEqual(float[] a1, float[] a2) {
        int len = a1.length;
        if (len != a2.length) {
            Log.e(LOG_TAG, "error");
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (!isWithinTolerance(a1[i], a2[i], FLOAT_EQUALITY_THRESHOLD_SQR))
                return false;
        }
        return true;
    }
}
