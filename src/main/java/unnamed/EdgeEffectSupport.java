/*
 * Wraps EdgeEffect calls that differ from API 31 onward. Below 31, the distance reads as 0 and
 * pulls go through the older onPull. From 31, the nested class calls getDistance and
 * onPullDistance, and falls back if either call throws.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public final class EdgeEffectSupport {
    public static float getDistanceCompat(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT < 31) {
            return 0.0f;
        }
        return Api31Methods.getDistanceApi31(edgeEffect);
    }

    public static float onPullCompat(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT < 31) {
            edgeEffect.onPull(deltaDistance, displacement);
            // Before API 31 the whole requested delta is reported as used, because onPull returns
            // nothing.
            return deltaDistance;
        } else {
            return Api31Methods.onPullDistanceApi31(edgeEffect, deltaDistance, displacement);
        }
    }

    public static final class Api31Methods {
        /**
         * If the two-argument constructor throws, an effect built from the context alone is
         * returned instead.
         */
        public static EdgeEffect createEdgeEffect(Context context, AttributeSet attributeSet) {
            try {
                return new EdgeEffect(context, attributeSet);
            } catch (Throwable th) {
                return new EdgeEffect(context);
            }
        }

        public static float getDistanceApi31(EdgeEffect edgeEffect) {
            try {
                return edgeEffect.getDistance();
            } catch (Throwable th) {
                // A failing call reads as zero distance, the same value reported below API 31.
                return 0.0f;
            }
        }

        public static float onPullDistanceApi31(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            try {
                return edgeEffect.onPullDistance(deltaDistance, displacement);
            } catch (Throwable th) {
                // On failure the pull is still applied through onPull, but 0 is returned rather
                // than a consumed amount.
                edgeEffect.onPull(deltaDistance, displacement);
                return 0.0f;
            }
        }
    }
}
