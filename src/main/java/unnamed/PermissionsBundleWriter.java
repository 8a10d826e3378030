/*
 * Writes the stored permission list into a Bundle under "android_permissions", and writes nothing
 * when the list is null.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class PermissionsBundleWriter implements BundleWriter {
    public final ArrayList permissions;

    public PermissionsBundleWriter(ArrayList arrayList) {
        this.permissions = arrayList;
    }

    @Override
    public final void write(Object obj) {
        Bundle bundle = (Bundle) obj;
        ArrayList arrayList = this.permissions;
        if (arrayList != null) {
            // A copy is stored, so later changes to the field's list do not reach the bundle.
            bundle.putStringArrayList("android_permissions", new ArrayList<>(arrayList));
        }
    }
}
