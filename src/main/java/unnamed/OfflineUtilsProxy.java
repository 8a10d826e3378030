/*
 * Binder proxy whose u call writes two arguments and a fixed int into a parcel, sends transaction
 * 1 and turns the returned binder into an hed.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class OfflineUtilsProxy extends eqc implements ked {
    @Override
    public final hed u(xo6 xo6, mad mad) {
        Parcel parcel = this.y();
        gqc.e(parcel, xo6);
        gqc.e(parcel, mad);
        parcel.writeInt(262180000);
        Parcel reply = this.x0(1, parcel);
        IBinder object = reply.readStrongBinder();
        hed result2;
        if (object == null) {
            result2 = null;
        } else {
            IInterface queryLocalInterface = object.queryLocalInterface("com.google.android.gms.ads.internal.offline.IOfflineUtils");
            // If the binder has a local implementation of this descriptor in the same process, it
            // is used directly. Otherwise it is wrapped in fed.
            result2 = queryLocalInterface instanceof hed ? (hed)queryLocalInterface : new fed(object);
        }
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return result2;
    }

    public OfflineUtilsProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
