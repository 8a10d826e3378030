/*
 * Observer that runs the lazily held callback each time the reported state is the one it was built
 * with. Other states are ignored.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateChangeListener implements qe5 {
    public final td5.a observedState;
    public final gd6 callbackLazy;

    public StateChangeListener(td5.a observedState, gd6 callbackLazy) {
        this.observedState = observedState;
        this.callbackLazy = callbackLazy;
    }

    @Override
    public final void onStateChanged(se5 source, td5.a changedState) {
        // The comparison uses ==, so only that same state instance triggers the call. The lazy
        // value is fetched only at that point.
        if (changedState == observedState) {
            ((Function0<Unit>) callbackLazy.getValue()).invoke();
        }
    }
}
