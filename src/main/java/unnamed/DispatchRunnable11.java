/*
 * When run, it submits a new SourceTask for owner to owner's executor, so the work is handed to
 * that executor instead of being done on the calling thread.
 */
package unnamed;

public final class DispatchRunnable11 implements Runnable {
    public final TaskSource owner;

    public DispatchRunnable11(TaskSource owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TaskSource source = this.owner;
        source.executor.submit(new SourceTask(source));
    }
}
