package unnamed;

/**
 * Starts a worker's work once a prerequisite future is done, unless the worker's result is already
 * cancelled. The listenable worker's start future is then set as the result future, and any
 * throwable along the way becomes the result's exception.
 */
public final class WorkerStartRunnable implements Runnable {
    public final WorkRunner worker;
    public final PendingFuture future;

    public WorkerStartRunnable(WorkRunner runner, PendingFuture future) {

        this.worker = runner;
        this.future = future;
    }

    @Override
    public final void run() {
        if (worker.resultFuture.value instanceof FutureBase.Cancellation) return;
        try {
            // If this get throws, startWork is never called, and the catch records that throwable
            // on the result.
            future.get();
            WorkLogger.get().debug(WorkRunner.TAG, "Starting work for " + worker.workSpec.workerClassName);
            WorkRunner current = worker;
            current.resultFuture.setFuture(current.listenableWorker.startWork());
        } catch (Throwable th) {
            worker.resultFuture.setException(th);
        }
    }
}
