/*
 * A two-argument callback that re-invokes EditToolbarKt.ToolbarActions with the captured owner,
 * the four Function0 callbacks and the flags. The composer comes from the first argument, and the
 * callback always returns UnitValue.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ContentLambda2 implements TwoArgFunction {
    public final ComposeOwner owner;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function0 onThird;
    public final Function0 onFourth;
    public final int flags;

    public ContentLambda2(ComposeOwner owner, Function0 onFirst, Function0 onSecond, Function0 onThird, Function0 onFourth, int flags) {
        this.owner = owner;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object object1, Object object2) {
        UiComposer composer = (UiComposer) object1;
        ((Integer) object2).getClass();
        // The lowest bit is forced on before FlagUtils.updateChangedFlags derives the flags passed
        // to ToolbarActions.
        int i = FlagUtils.updateChangedFlags(this.flags | 1);
        EditToolbarKt.ToolbarActions(this.owner, this.onFirst, this.onSecond, this.onThird, this.onFourth, composer, i);
        return UnitValue.INSTANCE;
    }
}
