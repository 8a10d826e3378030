/*
 * Linked-list node that pairs a task with the executor to run it on; next is mutable for linking,
 * and the shared EMPTY node has null task and executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorNode {
    public static final ExecutorNode EMPTY = new ExecutorNode();
    public final Executor executor;
    public ExecutorNode next;
    public final Runnable task;

    public ExecutorNode() {
        this.task = null;
        this.executor = null;
    }

    public ExecutorNode(Runnable runnable, Executor executor) {
        this.task = runnable;
        this.executor = executor;
    }
}
