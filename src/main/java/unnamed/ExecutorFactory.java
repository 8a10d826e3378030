/*
 * Builds a new TaskScheduler on each create call from four injected providers, with a TaskStore
 * made from the Context and TaskConfig in between.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.util.Clock;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements TypedMarker {
    public final ProtoFactory executorProvider;
    public final ProtoSupplier contextProvider;
    public final ProtoSupplier clockProvider;
    public final ProtoSupplier schedulerProvider;

    public ExecutorFactory(ProtoFactory executorProvider,
                          ProtoFactory contextProvider,
                          ProtoFactory clockProvider,
                          ProtoFactory schedulerProvider) {
        this.executorProvider = executorProvider;
        this.contextProvider = contextProvider;
        this.clockProvider = clockProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public final Object create() {
        // By the casts, the providers yield in order a TaskConfig, an Executor, a Context and a
        // Clock; each is read once per call, and a provider returning another type fails with
        // ClassCastException.
        TaskConfig taskConfig = (TaskConfig) this.executorProvider.get();
        Executor executor = (Executor) this.contextProvider.get();
        Context context = (Context) this.clockProvider.get();
        Clock clock = (Clock) this.schedulerProvider.get();
        TaskStore taskStore = new TaskStore(context, taskConfig);
        return new TaskScheduler(executor, taskStore, clock);
    }
}
