/*
 * Pauses and resumes a scheduled refresh as the foreground state changes. Going to the background
 * cancels a pending refreshTask and keeps the time left; coming back schedules refreshTask again
 * with that remainder. The paused flag makes repeated calls in the same direction do nothing, and
 * both branches lock on this.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.common.util.Clock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledRefresher implements ForegroundListener {
    public final ScheduledExecutorService executor;
    public final Clock clock;

    /**
     * Used as a deadline on the clock.elapsedRealtime scale: the time left is lastDelayMillis
     * minus the current elapsed time.
     */
    public long lastDelayMillis = -1L;
    public ScheduledFuture pendingRefresh;
    public RefreshRunnable refreshTask = null;
    /**
     * -1 means nothing was pending at pause time, so resuming schedules nothing.
     */
    public long remainingMillis = -1L;

    public boolean paused = false;

    public ScheduledRefresher(ScheduledExecutorService executor, Clock clock) {
        this.executor = executor;
        this.clock = clock;
        zzt.zzg().b(this);
    }

    @Override
    public final void onForegroundChanged(boolean resumed) {
        if (resumed) {
            synchronized (this) {
                if (!paused) {
                    return;
                }
                // A remainder of zero or less, such as a deadline already passed, is not
                // rescheduled, and only a future that was cancelled is replaced.
                if (remainingMillis > 0L) {
                    ScheduledFuture future = pendingRefresh;
                    if (future != null && future.isCancelled()) {
                        pendingRefresh = executor.schedule(refreshTask, remainingMillis, TimeUnit.MILLISECONDS);
                    }
                }
                paused = false;
            }
        } else {
            synchronized (this) {
                if (paused) {
                    return;
                }
                ScheduledFuture future = pendingRefresh;
                if (future == null || future.isDone()) {
                    remainingMillis = -1L;
                } else {
                    pendingRefresh.cancel(true);
                    // With lastDelayMillis 10000 and elapsedRealtime 7000, remainingMillis becomes
                    // 3000, the delay used on resume. cancel(true) may interrupt a refresh that is
                    // already running.
                    remainingMillis = lastDelayMillis - clock.elapsedRealtime();
                }
                paused = true;
            }
        }
    }
}
