/*
 * Adds the stored memory-info bundle under "android_mem_info" inside the "device" sub-bundle of
 * the Bundle it receives.
 */
package unnamed;

import android.os.Bundle;

public final class DeviceMemInfoInjector implements lgf {
    public final Bundle memInfo;

    public DeviceMemInfoInjector(Bundle memInfo) {
        this.memInfo = memInfo;
    }

    @Override
    public final void zza(Object data) {
        Bundle bundle = (Bundle) data;
        Bundle deviceBundle = qnf.a(bundle, "device");
        deviceBundle.putBundle("android_mem_info", memInfo);
        // Putting the device bundle back means the outer bundle holds it whether or not qnf.a
        // returned the one already stored there.
        bundle.putBundle("device", deviceBundle);
    }
}
