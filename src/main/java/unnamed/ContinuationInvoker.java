/*
 * Captures the arguments of one ComposeContent.render call so it can be replayed later with a
 * fresh composer. invoke casts its first argument to UiComposer and only type-checks the Integer
 * second argument. It then passes the stored group, index, func, parsedVersion and count, plus
 * flags derived from changed.
 */
package unnamed;

public final class ContinuationInvoker implements TwoArgFunction {
    public final int changed;
    public final ComposeContent owner;
    public final Object count;
    public final Object func;
    public final Object group;
    public final Boolean index;
    public final Object parsedVersion;

    public ContinuationInvoker(ComposeContent composeContent, Object obj, Boolean bool, Object obj2, Object obj3, Object obj4, int i) {
        this.owner = composeContent;
        this.group = obj;
        this.index = bool;
        this.func = obj2;
        this.parsedVersion = obj3;
        this.count = obj4;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is forced on after FlagUtils.updateFlags rewrites the captured flags.
        int flags = FlagUtils.updateFlags(this.changed) | 1;
        this.owner.render(this.group, this.index, this.func, this.parsedVersion, this.count, composer, flags);
        return UnitValue.INSTANCE;
    }
}
