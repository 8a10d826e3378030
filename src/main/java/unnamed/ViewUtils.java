package unnamed;

import android.view.View;

/** View geometry helpers. */
public final class ViewUtils {
    /** The view's top-left corner in its window, in pixels. */
    public static float[] getPosition(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0], location[1]};
    }
}
