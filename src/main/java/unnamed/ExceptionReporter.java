/*
 * When run, reads field g of the given zzcix. If g is set, calls c with fixed key and value
 * strings plus the stored message under "extra"; if g is null, nothing happens.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcht;
import com.google.android.gms.internal.ads.zzcix;

public final class ExceptionReporter implements Runnable {
    public final zzcix player;
    public final String message;

    public ExceptionReporter(zzcix player, String message) {
        this.player = player;
        this.message = message;
    }

    @Override
    public final void run() {
        zzcht listener = this.player.g;
        if (listener != null) {
            listener.c("exception", "what", "ExoPlayerAdapter exception", "extra", this.message);
        }
    }
}
