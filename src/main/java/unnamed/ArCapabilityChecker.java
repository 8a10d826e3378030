package unnamed;

import android.os.Build;

/** Tells whether the device can list and filter ARCore camera configs (Android 7 and later). */
public final class ArCapabilityChecker {
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
