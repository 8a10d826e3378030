/*
 * Composable lambda shared by two call sites and chosen by kind. Kind 0 renders a label button
 * from a string, an action and a modifier. Any other kind renders an option row from a toggle
 * item, an action and a callback.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DispatchLambda implements ComposableFunction {
    public final int kind;
    public final Object first;
    public final Function0 action;
    public final Object second;

    /**
     * The fourth argument is not stored; first and second are cast only where they are used, so
     * kind must match what was passed.
     */
    public DispatchLambda(Object first, Function0 action, Object second, int i, int kind) {
        this.kind = kind;
        this.first = first;
        this.action = action;
        this.second = second;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer)a0;
                ((Integer)a1).intValue();
                // The button path passes 385 to updateFlags, where the row path passes 1.
                LabelButton.render((String)this.first, this.action, (Modifier)this.second, composer, CSSMatrix.updateFlags(385));
                return Unit.INSTANCE;
            default:
                int i = CSSMatrix.updateFlags(1);
                ((Integer)a1).intValue();
                OptionRow.render((SettingsModel.Item.Toggle)this.first, this.action, (Function1)this.second, (Composer)a0, i);
                return Unit.INSTANCE;
        }
    }
}
