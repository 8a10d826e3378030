/*
 * Callback that writes the Boolean it receives into the holder's flagState and returns the unit
 * value.
 */
package unnamed;

public final class StateSetter implements SingleArgFunction {
    public final TextLayoutResultHolder viewModel;

    public StateSetter(TextLayoutResultHolder textLayoutResultHolder) {
        this.viewModel = textLayoutResultHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        // Unboxing throws NullPointerException on a null argument before flagState is touched, so
        // null is never stored.
        bool.booleanValue();
        this.viewModel.flagState.setValue(bool);
        return UnitValue.INSTANCE;
    }
}
