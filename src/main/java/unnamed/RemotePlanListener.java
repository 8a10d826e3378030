/*
 * Sends a list across a binder: sendList writes the list as a typed list into a parcel from the
 * base class and sends that parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class RemotePlanListener extends BinderProxyBase implements RemoteListCallback {

    @Override
    public final void sendList(List list) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeTypedList(list);
        send(parcel);
    }

    public RemotePlanListener(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
