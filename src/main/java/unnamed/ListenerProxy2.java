/*
 * Binder proxy that passes a listener callback to the remote side by writing it into a parcel sent
 * as transaction 1.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class ListenerProxy2 extends BinderProxy implements ListenerService {
    public ListenerProxy2(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }

    @Override
    public final void setListener(ListenerCallback listener) {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeInterface(parcel, listener);
        sendTransaction(1, parcel);
    }
}
