/*
 * Answers whether a permission is granted to the activity last passed to connect. The injected
 * instance keeps that activity, so connect must be called first; until then every check returns
 * false.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import javax.inject.Inject;

/** Permission checks of the screen it is connected to. */
public final class PermissionHelper {
    public Activity activity;

    @Inject
    public PermissionHelper() {
    }

    public final void connect(Activity activity) {
        this.activity = activity;
    }

    public final boolean isGranted(String permission) {
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
