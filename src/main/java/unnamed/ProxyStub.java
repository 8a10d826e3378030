/*
 * Binder proxy for CallbackInterface. onComplete sends transaction code 1 with no arguments, and
 * onFailure sends code 2 with its integer argument written into the parcel.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class ProxyStub extends BaseProxy implements CallbackInterface {
    public ProxyStub(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }

    @Override
    public final void onComplete() {
        transactCall(1, obtainParcel());
    }

    @Override
    public final void onFailure(int i) {
        Parcel parcel = obtainParcel();
        parcel.writeInt(i);
        transactCall(2, parcel);
    }
}
