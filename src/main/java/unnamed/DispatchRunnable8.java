/*
 * Runs one of two deferred actions picked by the action code given at construction, casting first
 * and second to the types that action needs.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.client.zzo;

public final class DispatchRunnable8 implements Runnable {
    public final int action;
    public final Object first;
    public final Object second;

    public DispatchRunnable8(int action, Object first, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.action) {
            // Action 0 calls remove on a member reached through first, passing second as a String.
            case 0: {
                ((com.google.android.play.core.hsdp.service.c) this.first).b.c.remove((String) this.second);
                return;
            }
            // Every action other than 0 lands here, and the results read from the source are
            // handed to the callback.
            default: {
                ListResultCallback listResultCallback = (ListResultCallback) this.second;
                ListResultSource resultSource = (ListResultSource) this.first;
                try {
                    listResultCallback.onListReceived(resultSource.getResults());
                }
                catch (RemoteException remoteException) {
                    zzo.zzg("", remoteException);
                }
                return;
            }
        }
    }
}
