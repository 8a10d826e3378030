/*
 * No-argument function whose kind picks the action. Kind 0 passes OpenMode.DIRECT to the target
 * one-argument function; any other kind dismisses the target dialog. Both branches return Unit.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class DispatchFunction0 implements Function0 {

    /**
     * The kind decides which cast the target must satisfy; a target of the wrong type fails with
     * ClassCastException when invoke runs.
     */
    public final int kind;
    public final Object target;

    public DispatchFunction0(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((OneArgFunction) obj).invoke(OpenMode.DIRECT);
                return Unit.INSTANCE;
            default:
                ((DismissibleDialog) obj).dismiss();
                return Unit.INSTANCE;
        }
    }
}
