/*
 * Links the result future to the worker's foreground-info future. If the worker's own future
 * already holds a cancellation, it cancels the result future with interruption instead.
 */
package unnamed;

public final class ForegroundInfoRunnable implements Runnable {
    public final ForegroundWorkTask worker;
    public final ResultFuture future;

    public ForegroundInfoRunnable(ForegroundWorkTask worker, ResultFuture future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public final void run() {
        ForegroundWorkTask worker = this.worker;
        ResultFuture future = this.future;
        // Only a stored Cancellation value counts here; any other state of the worker's future
        // proceeds to linking.
        if (!(worker.future.value instanceof FutureBase.Cancellation)) {
            future.setFuture(worker.worker.getForegroundInfoAsync());
        } else {
            future.cancel(true);
        }
    }
}
