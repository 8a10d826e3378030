/*
 * Background task that, when run, forwards an Intent's server-side tagging debug info to the
 * owning service's binder.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.internal.Preconditions;

public final class SgtmDebugTask extends BackgroundTask {
    public final Intent intent;
    public final MeasurementService owner;

    public SgtmDebugTask(MeasurementService owner, Intent intent) {
        super(owner, true);
        this.intent = intent;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // checkNotNull throws NullPointerException if the binder is not set when the task runs.
        Preconditions.checkNotNull(this.owner.serviceBinder).setSgtmDebugInfo(this.intent);
    }
}
