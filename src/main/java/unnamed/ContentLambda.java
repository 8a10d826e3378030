/*
 * A two-argument callback that re-renders the captured state, scope and content. It takes the
 * composer from its first argument and always returns UnitValue.INSTANCE.
 */
package unnamed;

public final class ContentLambda implements TwoArgFunction {
    public final ComposeState state;
    public final UiModifier scope;
    public final ComposeContent content;
    public final int flags;

    public ContentLambda(ComposeState state, UiModifier scope, ComposeContent content, int flags) {
        this.state = state;
        this.scope = scope;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object1, Object object2) {
        UiComposer composer = (UiComposer) object1;
        ((Integer) object2).getClass();
        // Sets the lowest bit of the captured flags and passes them through
        // FlagUtils.updateChangedFlags before rendering.
        int i = FlagUtils.updateChangedFlags(this.flags | 1);
        ContentRenderer.render(this.state, this.scope, this.content, composer, i);
        return UnitValue.INSTANCE;
    }
}
