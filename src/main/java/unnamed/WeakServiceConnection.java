/*
 * Bridges service-connection callbacks to a ServiceTarget held only weakly, so the connection does
 * not keep the target alive. Once the target is collected, both callbacks do nothing. On connect
 * it stores the binder, requests warmup and notifies the callback; on disconnect it clears the
 * binder and the session.
 */
package unnamed;

import android.content.ComponentName;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public final class WeakServiceConnection extends ServiceConnectionBase {
    public final WeakReference targetRef;

    public WeakServiceConnection(ServiceTarget serviceTarget) {
        this.targetRef = new WeakReference(serviceTarget);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, ServiceBinder binder) {
        ServiceTarget target = (ServiceTarget) this.targetRef.get();
        if (target != null) {
            target.binder = binder;
            try {
                // A RemoteException from warmup is swallowed so that the callback is still
                // notified.
                binder.service.warmup(0L);
            } catch (RemoteException unused) {
            }
            Callback callback = target.callback;
            if (callback != null) {
                callback.onConnected();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ServiceTarget target = (ServiceTarget) this.targetRef.get();
        if (target != null) {
            target.binder = null;
            target.session = null;
        }
    }
}
