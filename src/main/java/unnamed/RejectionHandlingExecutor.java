/*
 * Executor decorator that forwards tasks to a delegate. When the delegate rejects a task, it
 * passes the RejectedExecutionException to an error sink instead of throwing it to the caller.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class RejectionHandlingExecutor implements Executor {
    public final Executor delegate;
    public final ExceptionSink errorHandler;

    public RejectionHandlingExecutor(Executor executor, ExceptionSink exceptionSink) {
        this.delegate = executor;
        this.errorHandler = exceptionSink;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        try {
            this.delegate.execute(runnable);
        } catch (RejectedExecutionException e) {
            this.errorHandler.onException(e);
        }
    }
}
