/*
 * Background job that loads version information for the app's own package and stores it on the
 * owning VersionChecker. It retries when the result is missing or incomplete. Each attempt first
 * sleeps one second per retry count, so attempt n waits n seconds. While the owner's retrying flag
 * is set, the next attempt is submitted to the owner's executor. Counts 0 through 4 run, so a
 * chain started at 0 has at most five attempts.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.Future;

public final class VersionCheckTask implements Runnable
{
    public final int retryCount;
    public final VersionChecker owner;
    
    public VersionCheckTask(final VersionChecker owner, final int retryCount) {
        this.retryCount = retryCount;
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if (this.retryCount > 0) {
            try {
                // An interrupt only cuts the wait short; the attempt still goes ahead.
                Thread.sleep(1000 * this.retryCount);
            }
            catch (InterruptedException ex) {}
        }
        VersionInfo h;
        try {
            final Context context = this.owner.context;
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            h = VersionInfoLoader.load(context, context.getPackageName(), Integer.toString(packageInfo.versionCode));
        }
        catch (Throwable t) {
            h = null;
        }
        // Stored even when null, replacing whatever an earlier attempt stored.
        this.owner.versionInfo = h;
        final int retryCount = this.retryCount;
        if (retryCount < 4) {
            // Retries when the info is absent, lacks a hash or state code, has the fixed hash
            // string compared here, or has state code -2.
            if (h == null || !h.hasHash() || h.getHash().equals("0000000000000000000000000000000000000000000000000000000000000000") || !h.hasState() || !h.getState().hasCode() || h.getState().getCode() == -2L) {
                final int n = retryCount + 1;
                if (this.owner.retrying) {
                    final Future submit = this.owner.executor.submit(new VersionCheckTask(this.owner, n));
                    if (n == 0) {
                        this.owner.pendingCheck = submit;
                    }
                }
            }
        }
    }
}
