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
        }
        com.ironsource.v9.f((com.ironsource.v9) this.target);
    }
}
