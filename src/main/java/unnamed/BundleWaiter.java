/*
 * Hands one Bundle from a binder callback to a waiting thread. receiveBundle stores the bundle and
 * sets received under the bundleRef lock, then notifies. waitForBundle takes the same lock, waits
 * only if nothing has arrived yet, and returns whatever is stored.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleWaiter extends BinderStub {

    public final AtomicReference bundleRef;
    /**
     * Guarded by bundleRef's monitor, so a bundle delivered before waitForBundle starts is
     * returned without waiting.
     */
    public boolean received;

    public BundleWaiter() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
        this.bundleRef = new AtomicReference();
    }

    public static final Object castBundleValue(Class type, Bundle bundle) {
        // Returns null when the bundle or its value is missing; a value of the wrong type is
        // logged and the ClassCastException is rethrown.
        if (bundle == null) {
            return null;
        }
        Object value = bundle.get("");
        if (value == null) {
            return null;
        }
        try {
            return type.cast(value);
        } catch (ClassCastException e) {
            Log.w("", StringUtil.concat("Unexpected object type. Expected, Received: ", type.getCanonicalName(), ", ", value.getClass().getCanonicalName()), e);
            throw e;
        }
    }

    @Override
    public final void receiveBundle(Bundle bundle) {
        synchronized(this.bundleRef) {
            try {
                this.bundleRef.set(bundle);
                this.received = true;
            } finally {
                this.bundleRef.notify();
            }
        }
    }

    public final Bundle waitForBundle(long timeout) {
        Bundle bundle = null;
        synchronized (this.bundleRef) {
            if (!this.received) {
                try {
                    // The timeout is in milliseconds, as for Object.wait, and 0 waits with no
                    // limit; after a timeout the stored value, possibly null, is returned.
                    this.bundleRef.wait(timeout);
                } catch (InterruptedException interruptedException) {
                    return null;
                }
            }
            bundle = (Bundle) this.bundleRef.get();
        }
        return bundle;
    }
}
