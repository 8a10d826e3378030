package unnamed;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * Kind 1: the camera rationale was declined (its panel has slid away): the rationale action is
 * told and the AR screen, which cannot work without the camera, closes.
 */
public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DelayedActionRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ((Function0<?>) argument).invoke();
            ((Activity) target).finish();
        }
    }
}
