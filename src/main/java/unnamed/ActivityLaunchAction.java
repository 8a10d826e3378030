/*
 * Deferred action that holds an activity, a RateLogger and two callbacks; when invoked, it asks
 * RateDialogHelper to show the rate dialog for that activity and returns Unit.
 */
package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityLaunchAction implements Function0 {
    public final ComponentActivity activity;
    public final RateLogger launcher;
    public final ActionCallback before;
    public final ActionCallback after;

    public ActivityLaunchAction(final ComponentActivity activity, final RateLogger launcher, final ActionCallback before, final ActionCallback after) {
        this.activity = activity;
        this.launcher = launcher;
        this.before = before;
        this.after = after;
    }

    @Override
    public final Object invoke() {
        // Passes false as the third argument and hands both callbacks to the helper unchanged.
        RateDialogHelper.INSTANCE.showRateDialog(this.activity, this.launcher, false, this.before, this.after);
        return kotlin.Unit.INSTANCE;
    }
}
