package unnamed;

import kotlin.jvm.functions.Function0;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((Function0) this.target).invoke();
                return;
            }
            default:
                // Other kinds belonged to library code that is not part of the app.
                return;
        }
    }
}
