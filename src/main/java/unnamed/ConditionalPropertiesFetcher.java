/*
 * Fetches conditional properties from a connected measurement service and hands them to a waiting
 * thread through a shared AtomicReference. run holds the reference's monitor throughout and stores
 * either the service's answer or an empty list. It notifies in a finally block, so a thread
 * waiting on the same reference is woken on every path.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesFetcher implements Runnable {

    public final AtomicReference resultHolder;
    public final String origin;
    public final String name;
    public final AppInfo filter;
    public final ServiceConnector owner;

    public ConditionalPropertiesFetcher(ServiceConnector connector, AtomicReference atomicReference, String origin, String name, AppInfo appInfo) {
        this.resultHolder = atomicReference;
        this.origin = origin;
        this.name = name;
        this.filter = appInfo;
        this.owner = connector;
    }

    @Override
    public final void run() {
        AtomicReference atomicReference2 = this.resultHolder;
        synchronized (atomicReference2) {
            try {
                try {
                    ServiceConnector connector = this.owner;
                    MeasurementService service = connector.service;
                    // Without a connected service, an empty list is stored in place of a query
                    // result, and the finally block still notifies.
                    if (service == null) {
                        AppLogger logger = ((AppRuntime) this.owner.runtime).logger;
                        AppRuntime.checkInitialized(logger);
                        logger.error.log("(legacy) Failed to get conditional properties; not connected to service", null, this.origin, this.name);
                        this.resultHolder.set(Collections.EMPTY_LIST);
                        return;
                    }
                    if (TextUtils.isEmpty(null)) {
                        AppInfo appInfo = this.filter;
                        // A null filter makes checkNotNull throw; the exception leaves run only
                        // after the finally block has notified.
                        Preconditions.checkNotNull(appInfo);
                        this.resultHolder.set(service.queryConditionalProperties(this.origin, this.name, appInfo));
                    } else {
                        this.resultHolder.set(service.queryConditionalPropertiesForApp(null, this.origin, this.name));
                    }
                    // The service call is recorded only after a successful query, since both
                    // failure paths return before reaching it.
                    connector.recordServiceCall();
                }
                catch (RemoteException ex) {
                    AppLogger logger = ((AppRuntime) this.owner.runtime).logger;
                    AppRuntime.checkInitialized(logger);
                    logger.error.log("(legacy) Failed to get conditional properties; remote exception", null, this.origin, ex);
                    this.resultHolder.set(Collections.EMPTY_LIST);
                    return;
                }
            } finally {
                // notify must run while the monitor is held, which the enclosing synchronized
                // block guarantees, and it also fires after the early returns above.
                this.resultHolder.notify();
            }
        }
    }
}
