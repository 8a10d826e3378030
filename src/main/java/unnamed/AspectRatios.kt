/*
 * Holds a shared 16:9 aspect ratio as an android.util.Rational constant.
 */
package unnamed

import android.util.Rational

public object AspectRatios {
    public val aspectRatio16x9: Rational = Rational(16, 9)
}
