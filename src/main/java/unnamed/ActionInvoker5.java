/*
 * Two-argument callback that casts its first argument to the composer type and calls
 * ActionItemContent.render with the stored function, object and index, then returns oea.a.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ActionInvoker5 implements y14 {
    public final Function0 owner;
    public final n76 callback;
    public final int index;

    public ActionInvoker5(Function0 callback, n76 owner, int index, int dummy) {
        // The constructor's parameter names are crossed with the fields: the Function0 lands in
        // owner and the n76 in callback.
        this.owner = callback;
        this.callback = owner;
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        n02 composer = (n02)arg1;
        ((Integer)arg2).intValue();
        int i = jv7.g(1);
        ActionItemContent.render(this.owner, this.callback, this.index, composer, i);
        return oea.a;
    }
}
