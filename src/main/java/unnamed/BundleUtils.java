/*
 * Helpers that write to a Bundle only when a flag or a null check allows it. When a write is
 * skipped, any value already stored under that key stays as it was.
 */
package unnamed;

import android.os.Bundle;

public final class BundleUtils {
    public static Bundle getOrCreateBundle(Bundle bundle, String str) {
        Bundle bundle2 = bundle.getBundle(str);
        // The new Bundle is not attached to the parent, so the caller must put it back to keep
        // anything written into it.
        return bundle2 == null ? new Bundle() : bundle2;
    }

    public static void putStringIfEnabled(Bundle bundle, String str, String str2, boolean z) {
        // A null string is skipped even when the flag is on.
        if (z && str2 != null) {
            bundle.putString(str, str2);
        }
    }

    public static void putIntIfEnabled(Bundle bundle, String str, int i, boolean z) {
        if (z) {
            bundle.putInt(str, i);
        }
    }

    public static void putBooleanIfEnabled(Bundle bundle, String str, boolean z, boolean z2) {
        if (z2) {
            bundle.putBoolean(str, z);
        }
    }

    public static void putStringIfNotNull(String str, Bundle bundle, String str2) {
        if (str2 != null) {
            bundle.putString(str, str2);
        }
    }
}
