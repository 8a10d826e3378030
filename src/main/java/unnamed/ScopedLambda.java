/*
 * Captures the arguments of MeasurementRulerPanels.FractionPicker, so the composable can be called
 * again with the same style, store, config callback and modifier.
 */
package unnamed;

public final class ScopedLambda implements Function2
{
    public final Modifier scope;
    public final TextStyle owner;
    public final PanelStore store;
    
    /**
     * The trailing int is accepted but not stored; invoke always passes 1 through
     * FlagUtils.updateFlags.
     */
    public ScopedLambda(final TextStyle owner, final PanelStore store, final Function1 config, final Modifier scope, final int n) {
        this.owner = owner;
        this.store = store;
        this.config = config;
        this.scope = scope;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        ((Integer)o2).intValue();
        MeasurementRulerPanels.FractionPicker(this.owner, this.store, this.config, this.scope, (Composer)o, FlagUtils.updateFlags(1));
        return Unit.INSTANCE;
    }

    public final Function1 config;
}
