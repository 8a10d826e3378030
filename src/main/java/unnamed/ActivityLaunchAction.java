package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

/**
 * Shows the rate dialog when invoked, passing false as the third argument.
 */
public final class ActivityLaunchAction implements Function0 {
    public final ComponentActivity activity;
    public final RateLogger launcher;
    public final ActionCallback action;
    public final ActionCallback action2;

    public ActivityLaunchAction(final ComponentActivity activity, final RateLogger launcher, final ActionCallback action, final ActionCallback action2) {
        this.activity = activity;
        this.launcher = launcher;
        this.action = action;
        this.action2 = action2;
    }

    @Override
    public final Object invoke() {
        // action goes before action2 in the call, and that order is kept.
        final ActionCallback action = this.action2;
        RateDialogHelper.INSTANCE.showRateDialog(this.activity, this.launcher, false, this.action, action);
        return kotlin.Unit.INSTANCE;
    }
}
