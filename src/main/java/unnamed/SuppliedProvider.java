package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Provider whose id picks what it builds. Id 0 gives an AdContextTask from a module's ad context
 * and a supplied executor. Any other id gives a SignalFetcher built from a supplied time source
 * and config. Each branch casts the two suppliers to the types it needs, so the suppliers must
 * match the id.
 */
public final class SuppliedProvider implements ValueSupplier2 {
    public final ProtoSupplier first;
    public final ProtoSupplier second;
    public final int id;

    public SuppliedProvider(final ProtoSupplier first, final ProtoFactory second,
                            final int id) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        ProtoSupplier first = this.first;
        ProtoSupplier second = this.second;
        switch (this.id) {
            default: {
                final TimeSource timeSource = (TimeSource) ((ProtoFactory) first).get();
                // Each call wraps the shared background executor in a new dispatcher and creates a
                // new SignalCache, so fetchers built here never share one cache.
                final ExecutorService executorService = AdExecutors.BACKGROUND;
                Checks.notNull(executorService);
                final ExecutorDispatcher dispatcher = new ExecutorDispatcher(executorService);
                final SignalConfig config = (SignalConfig) ((ProtoFactory) second).get();
                final SignalCache cache = new SignalCache();
                return new SignalFetcher(timeSource, dispatcher, config, cache);
            }
            case 0: {
                return new AdContextTask(((AdModuleSupplier) first).module.adContext, (Executor) second.get());
            }
        }
    }
}
