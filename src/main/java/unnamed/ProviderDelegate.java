/*
 * Produces one of two values depending on type. For 0 it returns a deferred task that calls the
 * held factory on the default ad executor. For any other type it returns a store built from the
 * application context and the background executor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class ProviderDelegate implements ValueSupplier2 {
    public final ProtoSupplier source;
    public final int type;

    public ProviderDelegate(ValueSupplier2 source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final Object provide() {
        return switch (type) {
            case 0 -> {
                // The cast of source depends on type, so the source given to the constructor must
                // match the type given with it.
                TaskFactory factory = ((ProviderHolder) source).inner.factory;
                yield new DeferredTask(
                        (TaskSupplier) () -> factory.create(),
                        AdExecutors.defaultExecutor
                );
            }
            default -> {
                Context   applicationContext = ((ContextHolder) ((ModuleProvider) source).delegate).context;
                          // Both dependencies are null-checked before the store is built.
                          NullChecks.requireNonNull(applicationContext);
                ExecutorService scope               = AdExecutors.backgroundExecutor;
                                         NullChecks.requireNonNull(scope);

                yield StoreFactory.create(StoreSerializer.INSTANCE, null, null, Scopes.create(new ExecutorDispatcher(scope)), new StoreFileProducer(applicationContext), 6);
            }
        };
    }
}
