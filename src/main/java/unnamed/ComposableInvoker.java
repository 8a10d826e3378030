/*
 * Binds a unit list, its select, remove and dismiss callbacks and a unit system, and renders
 * UnitSelectionList with them when called with a composer. The second argument is ignored and the
 * result is always UnitValue.INSTANCE.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ComposableInvoker implements TwoArgFunction {
    public final List items;
    public final OneArgFunction onSelect;
    public final OneArgFunction onRemove;
    public final Function0 onDismiss;
    public final UnitSystem unitSystem;

    public ComposableInvoker(List items, OneArgFunction onSelect, OneArgFunction onRemove, Function0 onDismiss,
            UnitSystem unitSystem, int flags) {
        this.items = items;
        this.onSelect = onSelect;
        this.onRemove = onRemove;
        this.onDismiss = onDismiss;
        this.unitSystem = unitSystem;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ComposeContext composer = (ComposeContext) o;
        // Changed flags are always derived from the constant 1, not from any stored state.
        int changed = ChangedFlags.update(1);
        UnitSelectionList.render(items, onSelect, onRemove, onDismiss, unitSystem, composer, changed);
        return UnitValue.INSTANCE;
    }
}
