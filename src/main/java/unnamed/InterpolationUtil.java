/*
 * Shared animation interpolator instances, plus float helpers for range-clamped interpolation and
 * for scaling a fraction into an integer range.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public final class InterpolationUtil {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final OvershootCurve overshootInterpolator = new OvershootCurve();
    public static final AnticipateCurve anticipateInterpolator = new AnticipateCurve();
    public static final TableInterpolator fastOutSlowInInterpolator = new TableInterpolator(TableInterpolator.CURVE_VALUES);
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Values at or past either limit return the matching endpoint; otherwise the value becomes a
     * fraction, so 15 with limits 10 and 20 gives 0.5. Equal limits never reach the division,
     * because one of the first two tests then always holds.
     */
    public static float interpolateClamped(float start, float end, float startLimit, float endLimit, float value) {
        return value <= startLimit ? start : (value >= endLimit ? end : lerp(start, end, (value - startLimit) / (endLimit - startLimit)));
    }

    public static float lerp(float start, float end, float factor) {
        return CrossProduct.combine(end, start, factor, start);
    }

    public static int scaleToInt(float value, int start, int end) {
        // Rounds the scaled span before adding start: 0.5 from 10 to 20 gives 5 + 10 = 15; values
        // outside 0 to 1 are not clamped.
        return Math.round(value * (end - start)) + start;
    }
}
