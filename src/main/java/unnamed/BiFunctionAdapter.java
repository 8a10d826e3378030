/*
 * Adapts a stored zero-argument action to a two-argument call: invoke casts its first argument to
 * UiComposer and passes the action, composer and computed flags to ActionOwner.apply, then returns
 * VoidResult.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class BiFunctionAdapter implements TwoArgFunction {
    public final Function0 action;
    public final ActionOwner owner;

    public BiFunctionAdapter(ActionOwner actionOwner, Function0 function0, int flags) {
        this.owner = actionOwner;
        this.action = function0;
    }

    @Override
    public final Object invoke(Object composer, Object i) {
        UiComposer composer2 = (UiComposer) composer;
        ((Integer) i).intValue();
        int changedFlags = ChangedFlags.update(7);
        this.owner.apply(this.action, composer2, changedFlags);
        return VoidResult.INSTANCE;
    }
}
