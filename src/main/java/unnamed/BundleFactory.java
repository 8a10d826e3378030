package unnamed;

import android.os.Bundle;

/** Builds an analytics parameter bundle holding one string. */
public final class BundleFactory {
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
