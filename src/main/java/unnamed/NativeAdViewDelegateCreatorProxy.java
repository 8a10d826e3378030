package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder proxy that asks a remote creator for a native ad view. It writes three wrapped objects
 * and a fixed integer into a request parcel, runs transaction code 1, and returns the strong
 * binder read from the reply.
 */
public final class NativeAdViewDelegateCreatorProxy extends BaseBinderProxy implements RemoteBinderInterface {
    public NativeAdViewDelegateCreatorProxy(final IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator");
    }

    @Override
    public final IBinder newNativeAdView(final WrappedObject first, final WrappedObject second,
                                         final WrappedObject third) {
        final Parcel parcel = obtainRequest();
        ParcelHelper.writeInterface(parcel, first);
        ParcelHelper.writeInterface(parcel, second);
        ParcelHelper.writeInterface(parcel, third);
        parcel.writeInt(262180000);
        final Parcel reply;
        // The binder is read before the reply parcel is recycled, because the parcel must not be
        // used after recycle.
        final IBinder strongBinder = (reply = transactAndRead(1, parcel)).readStrongBinder();
        reply.recycle();
        return strongBinder;
    }
}
