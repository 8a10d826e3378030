/*
 * Captures the arguments of one OptionRow call so that a composer can run it again later. invoke
 * takes the composer as its first argument and casts the second to Integer without using its
 * value. It then rebuilds the flag word and forwards every stored field, together with that
 * composer, to OptionRowComposables.OptionRow.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ComposeLambdaInvoker implements ComposableFunction {
    public final String sourceName;
    public final Function0 supplier;
    public final ValueCallback content;
    public final String label;
    public final ComposeModifier modifier;
    public final ComposableFunction4 style;
    public final int flags;
    public final int mask;

    public ComposeLambdaInvoker(String sourceName, Function0 supplier, ValueCallback content, String label,
            ComposeModifier modifier, ComposableFunction4 style, int flags, int mask) {
        this.sourceName = sourceName;
        this.supplier = supplier;
        this.content = content;
        this.label = label;
        this.modifier = modifier;
        this.style = style;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerHandle composer = (ComposerHandle) obj;
        ((Integer) obj2).intValue();
        // Bit 0 of the stored flags is set before FlagUtils.updateFlags transforms them; the
        // stored mask is passed on unchanged.
        int g = FlagUtils.updateFlags(this.flags | 1);
        int i = this.mask;
        OptionRowComposables.OptionRow(this.sourceName, this.supplier, this.content, this.label, this.modifier,
                this.style, composer, g, i);
        return UnitResult.INSTANCE;
    }
}
