/*
 * Hands each received TaskRequest to the shared background executor as a kind-0 TaskRunnable and
 * returns without waiting.
 */
package unnamed;

public final class TaskDispatcher implements ResultHandler {
    @Override
    public final void handle(Object obj) {
        TaskRequest taskRequest = (TaskRequest) obj;
        TaskExecutors.backgroundExecutor.execute(new TaskRunnable(taskRequest, 0));
    }
}
