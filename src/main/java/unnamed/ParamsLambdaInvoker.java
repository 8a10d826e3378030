/*
 * Holds the arguments of one RulerPanel call so that it can be replayed with a given composer.
 */
package unnamed;

public final class ParamsLambdaInvoker implements ComposableFunction {
    public final PanelTextStyle scope;
    public final int index;
    public final int count;
    public final ValueCallback action;
    public final PanelModifier state;

    public ParamsLambdaInvoker(PanelTextStyle scope, int index, int count, ValueCallback action, PanelModifier state,
            int i3) {
        this.scope = scope;
        this.index = index;
        this.count = count;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        // The integer argument above is cast for its type only and its value is not used. The flag
        // word is always built from FlagUtils.updateFlags(1).
        int g = FlagUtils.updateFlags(1);
        MeasurementRulerPanels.RulerPanel(this.scope, this.index, this.count, this.action, this.state, composer, g);
        return UnitResult.INSTANCE;
    }
}
