/*
 * Runnable with two modes, set by whichever constructor is used. Mode 0 runs a task, catching
 * exceptions and out-of-memory errors, and then posts a UiCallbackRunnable with the failure flag
 * and a callback to the activity's UI thread. Mode 1 hands a controller, a context and a latch to
 * the controller class's static b method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ironsource.sdk.controller.v;

import java.util.concurrent.CountDownLatch;

public final class TaskRunnable2 implements Runnable {
    public final int type;
    public final Object target;
    /**
     * extra and argument hold different objects per mode: the activity and callback in mode 0, the
     * latch and context in mode 1.
     */
    public final Object extra;
    public final Object argument;

    public TaskRunnable2(Activity activity, Runnable runnable, Runnable runnable2) {
        this.type = 0;
        this.target = runnable;
        this.extra = activity;
        this.argument = runnable2;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                Runnable task = (Runnable) this.target;
                Activity activity = (Activity) this.extra;
                Runnable callback = (Runnable) this.argument;
                boolean failed;
                try {
                    task.run();
                    failed = false;
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                    failed = true;
                }
                activity.runOnUiThread(new UiCallbackRunnable(failed, callback));
                return;
            }
            default:
                v.b((v) this.target, (Context) this.argument, (CountDownLatch) this.extra);
                return;
        }
    }

    public TaskRunnable2(v controller, Context context, CountDownLatch latch) {
        this.type = 1;
        this.target = controller;
        this.argument = context;
        this.extra = latch;
    }
}
