/*
 * Holds an app's services behind providers, wrapping each constructor provider with
 * Providers.memoize before storing it. The session manager and event sender are built eagerly in
 * the constructor from the memoized core, cache, network and storage providers, so they use the
 * same provider objects as the container. Static fields hold a lock, an instance holder, a
 * volatile instance and a memoized default provider.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ServiceContainer {
    public static final Object INIT_LOCK = new Object();
    public static final AtomicReference INSTANCE_HOLDER = new AtomicReference((Object)null);
    public static volatile ServiceContainer INSTANCE = null;
    public static final ValueProvider DEFAULT_PROVIDER = Providers.memoize(DefaultProvider.INSTANCE);
    /**
     * Each container gets its own registry.
     */
    public final ComponentRegistry registry = new ComponentRegistry();
    public final Context context;
    public final ValueProvider coreProvider;
    public final ValueProvider networkProvider;
    public final ValueProvider storageProvider;
    public final ValueProvider cacheProvider;
    public final SessionManager sessionManager;
    public final ValueProvider configProvider;
    public final EventSender eventSender;

    // Installs the fallback provider when no instance has been registered.
    public static void ensureDefaults() {
        synchronized (SharedDefaults.lock) {
        }
        // The fallback is installed only when there is neither a registered instance nor an
        // earlier fallback, so repeated calls do not replace it.
        if (INSTANCE_HOLDER.get() == null && SharedDefaults.fallback == null) {
            SharedDefaults.fallback = new FallbackProvider();
        }
    }

    public ServiceContainer(Context context, ValueProvider coreProvider, ValueProvider networkProvider, ValueProvider storageProvider, ValueProvider cacheProvider, ValueProvider configProvider) {
        // Only the application context is kept, so a passed Activity is not held by the container.
        Context appctx = context.getApplicationContext();
        // All null checks run before any wrapping, so a null argument throws NullPointerException
        // before anything is built.
        Objects.requireNonNull(appctx);
        Objects.requireNonNull(coreProvider);
        Objects.requireNonNull(networkProvider);
        Objects.requireNonNull(storageProvider);
        Objects.requireNonNull(cacheProvider);
        Objects.requireNonNull(configProvider);
        this.context = appctx;
        coreProvider = Providers.memoize(coreProvider);
        networkProvider = Providers.memoize(networkProvider);
        // Storage is the only provider wrapped before memoizing.
        storageProvider = Providers.memoize(new WrappedProvider(storageProvider));
        cacheProvider = Providers.memoize(cacheProvider);
        configProvider = Providers.memoize(configProvider);
        this.coreProvider = coreProvider;
        this.networkProvider = networkProvider;
        this.storageProvider = storageProvider;
        this.cacheProvider = cacheProvider;
        // Takes the memoized fields, so it shares provider objects with the container.
        this.sessionManager = new SessionManager(this.context, this.coreProvider, this.cacheProvider, this.networkProvider);
        this.configProvider = configProvider;
        this.eventSender = new EventSender(this.context, this.coreProvider, this.storageProvider, this.networkProvider);
    }

    public final CoreService getCore() {
        // Casts whatever the core provider yields; any other type throws ClassCastException.
        return (CoreService) this.coreProvider.get();
    }
}
