/*
 * Completes a task on its host's TaskHost when run: the host is prepared first, then the result's
 * source is read and decides which completion path is taken.
 */
package unnamed;

public final class DeferredCompletionTask implements Runnable {
   public final Host host;
   public final TaskResult result;
   public final TaskCallback callback;

   public DeferredCompletionTask(Host host, TaskResult result, TaskCallback callback) {
      this.result = result;
      this.callback = callback;
      this.host = host;
   }

   @Override
   public final void run() {
      TaskHost taskHost = this.host.taskHost;
      taskHost.prepare();
      TaskResult taskResult = this.result;
      Object value = taskResult.source.get();
      TaskCallback taskCallback = this.callback;
      // A null source value counts as empty and goes to completeEmpty; anything else goes to
      // complete.
      if (value == null) {
         taskHost.completeEmpty(taskResult, taskCallback);
      } else {
         taskHost.complete(taskResult, taskCallback);
      }

   }
}
