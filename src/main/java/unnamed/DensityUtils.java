package unnamed;

import android.content.res.Resources;
import android.view.View;

import kotlin.jvm.functions.Function1;

/** Converts density-independent pixels to screen pixels with the display's density; sets click actions. */
public final class DensityUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** The action is told the clicked view. */
    public static void setClickListener(View view, Function1<? super View, ?> action) {
        view.setOnClickListener(action::invoke);
    }
}
