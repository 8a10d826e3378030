/*
 * Passes each pair of strings received through zza to the wrapped AppEventListener's onAppEvent,
 * unchanged and in the same order.
 */
package unnamed;

import com.google.android.gms.ads.admanager.AppEventListener;
import com.google.android.gms.ads.internal.client.zzck;

public final class AppEventForwarder extends zzck {
    public final AppEventListener listener;

    public AppEventForwarder(AppEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void zza(String s, String s2) {
        this.listener.onAppEvent(s, s2);
    }
}
