package unnamed;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 slides a panel down and then runs its delayed action. target and argument are cast to
 * the types that action expects, so a mismatched pair throws ClassCastException on invoke.
 */
public final class ViewCallbackDispatcher implements Function1 {

    public final int kind;

    public final Object target;

    public final Object argument;

    public ViewCallbackDispatcher(final int kind, final Object target, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(final Object p1) {
        final int kind = this.kind;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                final PermissionDialogs.PermissionDialog panel = (PermissionDialogs.PermissionDialog) target;
                final DelayedActionRunnable delayedActionRunnable = (DelayedActionRunnable) argument;
                ((View) p1).getClass();
                final View view = panel.view;
                final long duration = view.getResources().getInteger(android.R.integer.config_mediumAnimTime);
                // Slides the panel down by its own height over the medium animation time, then
                // runs the delayed action.
                view
                        .animate()
                        .setDuration(duration)
                        .withEndAction(delayedActionRunnable)
                        .translationY((float) view.getHeight())
                        .start();
                return Unit.INSTANCE;
            }
            default:
                // Other kinds belonged to library code that is not part of the app.
                return Unit.INSTANCE;
        }
    }
}
