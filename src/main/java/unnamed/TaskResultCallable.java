/*
 * Each call wraps a new KeyedTask for the stored host and key in a new TaskResult, so nothing is
 * reused between calls.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class TaskResultCallable implements Callable {
    public final TaskHost context;
    public final String key;

    public TaskResultCallable(TaskHost taskHost, String str) {
        this.context = taskHost;
        this.key = str;
    }

    @Override
    public final Object call() {
        return new TaskResult(new KeyedTask(this.context, this.key));
    }
}
