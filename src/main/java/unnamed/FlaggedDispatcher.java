/*
 * Adapts a stored ComposeContent render call to a two-argument function: invoke takes the composer
 * from its first argument, only casts the second to Integer, and renders first and second with the
 * saved flags updated and bit 1 set.
 */
package unnamed;

public final class FlaggedDispatcher implements TwoArgFunction {

    public final int flags;
    public final ComposeContent content;
    public final Object first;
    public final Object second;

    public FlaggedDispatcher(ComposeContent composeContent, Object obj, Object obj2, int i) {
        this.flags = i;
        this.content = composeContent;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerState composer = (ComposerState) obj;
        ((Integer) obj2).intValue();
        this.content.render(this.first, this.second, composer, FlagUtils.updateFlags(this.flags) | 1);
        return UnitValue.INSTANCE;
    }
}
