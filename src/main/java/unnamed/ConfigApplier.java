/*
 * Two-argument callback that renders the held ComposeContent with the given composer and returns
 * the unit value.
 */
package unnamed;

public final class ConfigApplier implements TwoArgFunction {
    public final ComposeContent config;

    public ConfigApplier(ComposeContent composeContent, int i) {
        this.config = composeContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only null-checked through getClass and never reaches the
        // renderer; the flags always come from adjustFlags(7).
        ContentRenderer.render(this.config, composer, FlagUtils.adjustFlags(7));
        return UnitValue.INSTANCE;
    }
}
