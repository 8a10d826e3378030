/*
 * Callback that renders the held provider content again with the saved change flags. The flags
 * have their lowest bit set and are then normalized by FlagUtils.
 */
package unnamed;

public final class ErrorFunction implements Function2 {
    public final ProvidedValueHolder holder;
    public final ComposeContent content;
    public final int changed;

    public ErrorFunction(ProvidedValueHolder holder, ComposeContent content, int i) {
        this.holder = holder;
        this.content = content;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The int argument is only unboxed for a null check; only the stored flags are used.
        int changed2 = FlagUtils.normalize(this.changed | 1);
        ProviderComposables.render(this.holder, this.content, (Composer) obj, changed2);
        return Unit.INSTANCE;
    }
}
