/*
 * Forwards ad click callbacks to the listener set held by the ListenerProxy superclass, dispatched
 * as the AD_CLICKED event.
 */
package unnamed;

import java.util.Set;

public final class AdClickListenerProxy extends ListenerProxy implements com.google.android.gms.ads.internal.client.zza {
    @Override
    public final void onAdClicked() {
        dispatch(ListenerEvents.AD_CLICKED);
    }

    public AdClickListenerProxy(Set listeners) {
        super(listeners);
    }
}
