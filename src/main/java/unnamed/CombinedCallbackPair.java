/*
 * Wraps one of two callback behaviours, chosen by the constructor: mode 0 runs two functions in
 * sequence, and mode 1 registers a function with a registry.
 */
package unnamed;

public final class CombinedCallbackPair implements UnaryFunction {
    public final int mode;
    public final Object payload;
    public final UnaryFunction action;

    public CombinedCallbackPair(UnaryFunction action, final UnaryFunction next) {
        this.mode = 0;
        this.action = action;
        this.payload = next;
    }

    public CombinedCallbackPair(final CallbackRegistry payload, final UnaryFunction action) {
        this.mode = 1;
        this.payload = payload;
        this.action = action;
    }

    @Override
    public final Object invoke(final Object o) {
        // Any mode other than 0 takes the registration path, which adds the action and returns a
        // Registration tying it to the registry.
        switch (this.mode) {
            default: {
                final CallbackRegistry registry = (CallbackRegistry)this.payload;
                final DisposalScope scope = (DisposalScope)o;
                registry.callbacks.add(this.action);
                return new CallbackRegistry.Registration(registry, this.action);
            }
            case 0: {
                final UnaryFunction next = (UnaryFunction)this.payload;
                // The action runs before next, with the same argument, and both results are
                // discarded.
                this.action.invoke(o);
                next.invoke(o);
                return UnitValue.INSTANCE;
            }
        }
    }
}
