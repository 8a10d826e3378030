/*
 * Runs each submitted task by posting it to the wrapped handler, so the task runs later on the
 * handler's thread instead of the caller's.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {

    public final Handler mHandler;

    public HandlerExecutor(Handler handler) {
        mHandler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        mHandler.post(runnable);
    }
}
