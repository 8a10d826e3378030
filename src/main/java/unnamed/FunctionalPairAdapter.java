/*
 * Wraps two untyped callbacks. handle casts the first to a two-argument function and passes it the
 * instruction and state, while apply casts the second to a one-argument function and passes it the
 * item.
 */
package unnamed;

import java.util.HashMap;

/**
 * Adapts a two-argument and a one-argument function to {@link PairHandler}.
 */
@Deprecated
public final class FunctionalPairAdapter implements PairHandler {

    public final Object primaryCallback;
    public final Object secondaryCallback;

    public FunctionalPairAdapter(ItemMapper secondaryCallback) {
        this.secondaryCallback = secondaryCallback;
        primaryCallback = new HashMap<>();
    }

    @Override
    public Object handle(Instruction instruction, Object state) {
        return ((Function2) primaryCallback).invoke(instruction, state);
    }

    @Override
    public Object apply(Object item) {
        return ((Function1) secondaryCallback).invoke(item);
    }

    /**
     * Callbacks are stored untyped, so a callback of the wrong function type fails with a
     * ClassCastException only when handle or apply casts it.
     */
    public FunctionalPairAdapter(Object primaryCallback, Object secondaryCallback) {
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
    }
}
