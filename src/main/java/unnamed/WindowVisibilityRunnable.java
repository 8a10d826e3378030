/*
 * Runnable that passes the captured visibility to the listener read from the owner when it runs,
 * not when it is built. Nothing happens if that listener is null then.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzchj;
import com.google.android.gms.internal.ads.zzcht;

public final class WindowVisibilityRunnable implements Runnable {

    public final zzchj owner;
    public final int visibility;

    public WindowVisibilityRunnable(zzchj owner, int visibility) {

        this.owner = owner;
        this.visibility = visibility;
    }

    @Override
    public final void run() {

        zzcht listener = owner.q;
        if (listener != null) {
            listener.onWindowVisibilityChanged(visibility);
        }
    }
}
