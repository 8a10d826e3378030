/*
 * Two-argument callback that renders one content item: it casts the first argument to UiComposer,
 * checks by cast that the second is an Integer but ignores its value, and passes item, style,
 * click handler and FlagUtils.toFlags(7) to ItemComposables.render.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ActionInvoker implements TwoArgFunction {
    public final ContentModel.Item item;
    public final ItemStyle style;
    public final Function0 onClick;

    public ActionInvoker(ContentModel.Item item, ItemStyle style, Function0 onClick, int i) {
        this.item = item;
        this.style = style;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        ((Integer) obj2).getClass();
        int flags = FlagUtils.toFlags(7);
        ItemComposables.render(this.item, this.style, this.onClick, composer, flags);
        return UnitResult.INSTANCE;
    }
}
