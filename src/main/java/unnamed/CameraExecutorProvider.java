/*
 * Returns the executor configured in owner.settings when there is one. Otherwise it builds a
 * single-thread pool whose threads come from a named factory and registers that pool with the
 * dispatcher as a THREAD resource, so every call without a configured executor makes and registers
 * another pool.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

public final class CameraExecutorProvider implements Function0 {
    public final ExecutorOwner owner;
    public final TaskDispatcher dispatcher;

    public CameraExecutorProvider(ExecutorOwner owner, TaskDispatcher dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke() {
        Executor executor = owner.settings.executor;
        if (executor == null) {
            ThreadNameFactory namedThreadFactory = ExecutorsKt.namedThreadFactory(ExecutorsKt.DEFAULT, "CXCP-Camera-E");
            ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(1, new ThreadFactoryWrapper(-3, namedThreadFactory));
            ExecutorHolder holder = new ExecutorHolder(newFixedThreadPool, 1);
            // The pool is registered before it is returned, so the dispatcher already holds it
            // when the caller first uses it.
            dispatcher.register(TaskDispatcher.Resource.THREAD, holder);
            return newFixedThreadPool;
        }
        return executor;
    }
}
