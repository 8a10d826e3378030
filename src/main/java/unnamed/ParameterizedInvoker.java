/*
 * Holds a key, listener and callback and, when invoked, renders KeyedContent with them on the
 * UiComposer passed first, using flags derived from the constant 1 rather than the second
 * argument, then returns UnitValue.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ParameterizedInvoker implements TwoArgFunction {
    public final String key;
    public final OneArgFunction listener;
    public final Function0 callback;

    public ParameterizedInvoker(String key, OneArgFunction listener, Function0 callback, int unusedFlags) {
        this.key = key;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        UiComposer composer = (UiComposer) composerArg;
        int flags = FlagUtils.updateChangedFlags(1);
        KeyedContent.render(this.key, this.listener, this.callback, composer, flags);
        return UnitValue.INSTANCE;
    }
}
