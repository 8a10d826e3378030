/*
 * Service task that asks the measurement connection's service for the current screen name, with
 * screenView as the receiver. If the task fails, screenView is given null, so it still gets a
 * result.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class ScreenNameReporter extends ServiceTask
{
    public final BundleWaiter screenView;
    public final MeasurementConnection tracker;
    
    public ScreenNameReporter(final MeasurementConnection tracker, final BundleWaiter screenView) {
        super(tracker, true);
        this.screenView = screenView;
        this.tracker = tracker;
    }
    
    @Override
    public final void execute() {
        // checkNotNull throws if the connection has no service at the time the task runs.
        Preconditions.checkNotNull(this.tracker.service).getCurrentScreenName(this.screenView);
    }
    
    @Override
    public final void onFailure() {
        this.screenView.deliver(null);
    }
}
