package unnamed;

import android.view.View;

/**
 * Runs one of three actions chosen by kind. target and argument are cast to the types that action
 * expects, so a mismatched pair throws ClassCastException on invoke.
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
                final SlidingPanel panel = (SlidingPanel) target;
                final DelayedActionRunnable delayedActionRunnable = (DelayedActionRunnable) argument;
                ((View) p1).getClass();
                final View view = panel.view;
                final long duration = view.getResources().getInteger(android.R.integer.config_mediumAnimTime);
                // Slides the panel down by its own height over the medium animation time, then
                // runs the delayed action.
                view
                        .animate()
                        .setDuration(duration)
                        .withEndAction(new RunnableDispatcher(delayedActionRunnable, 1))
                        .translationY((float) view.getHeight())
                        .start();
                return Unit.INSTANCE;
            }
            case 1: {
                final DragScope dragScope = (DragScope) target;
                final DraggableNode node = (DraggableNode) argument;
                final DragEvent.DragDelta dragDelta = (DragEvent.DragDelta) p1;
                final float factor = 1.0f;
                final long scaled = HitPoint.times(factor, dragDelta.delta);
                final Orientation orientation = node.orientation;
                final DragDefaults.Companion companion = DragDefaults.Companion;
                // The packed offset holds the horizontal value in the high 32 bits and the
                // vertical value in the low 32. Only the component along the node's orientation is
                // passed on.
                dragScope.dragBy(
                        Float.intBitsToFloat(
                                (int)
                                        ((orientation == Orientation.Vertical)
                                                ? (scaled & 0xFFFFFFFFL)
                                                : (scaled >> 32))));
                return Unit.INSTANCE;
            }
            default: {
                ((HandlerOwner) target).handler.removeCallbacks((ScheduledCallback) argument);
                return Unit.INSTANCE;
            }
        }
    }
}
