package unnamed;

import android.content.res.Resources;

/** Converts density-independent pixels to screen pixels with the display's density. */
public final class DensityUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
