/*
 * Runnable with two kinds set by its constructors. Kind 0 calls report on its PendingReporter only
 * when both pendingReportFlag and ReportingState.instance.enabled are true. Kind 1 sends event
 * 1029 with a ListenerAction to the dispatcher reached through its ErrorEventSource.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;

public final class ThreadTask implements Runnable {
    public final int kind;
    public final Object payload;

    public ThreadTask(PendingReporter reporter) {
        this.kind = 0;
        this.payload = reporter;
    }

    @Override
    public final void run() {
        report:
        {
            if (this.kind != 0) {
                ErrorEventSource source = (ErrorEventSource) this.payload;
                EventDispatcher dispatcher = source.owner.host.dispatcher;
                dispatcher.sendEvent(dispatcher.currentEventTime(), 1029, new ListenerAction(8));
            } else {
                FeatureFlag reportFlag = FeatureFlags.pendingReportFlag;
                if ((Boolean) zzba.zzc().a(reportFlag) && ReportingState.instance.enabled) {
                    // break jumps past the return to the report call; every other path returns
                    // without reporting.
                    break report;
                }
            }

            return;
        }

        ((PendingReporter) this.payload).report();
    }

    public ThreadTask(ErrorEventSource source, Exception error) {
        this.kind = 1;
        this.payload = source;
    }
}
