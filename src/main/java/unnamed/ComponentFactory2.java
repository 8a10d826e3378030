/*
 * Builds a new SignalCollector each time get is called, reading every argument from its injected
 * providers at that moment. Six arguments are a provider's value cast to the collector's parameter
 * type, and the fetcher is passed as its provider returns it. The timeout configuration is instead
 * parsed with TimeoutConfig.from from the string held in the signals module's source. Nothing is
 * cached here, so each call constructs a new collector.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.common.util.Clock;

import java.util.concurrent.ScheduledExecutorService;

public final class ComponentFactory2 implements TypedMarker {
    public final ContextModule contextProvider;
    public final VersionModule versionProvider;
    public final InstanceProvider executorProvider;
    public final InstanceProvider schedulerProvider;
    /**
     * Only its source field is read, as the string that TimeoutConfig.from parses.
     */
    public final SignalsModule signalsHolder;
    public final InstanceProvider clockProvider;
    public final InstanceProvider trackerProvider;
    public final UrlFetcherProvider fetcherProvider;

    public ComponentFactory2(ContextModule contextProvider, VersionModule versionProvider, InstanceProvider executorProvider, InstanceProvider schedulerProvider, SignalsModule signalsHolder, InstanceProvider clockProvider, InstanceProvider trackerProvider, UrlFetcherProvider fetcherProvider) {
        this.contextProvider = contextProvider;
        this.versionProvider = versionProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
        this.signalsHolder = signalsHolder;
        this.clockProvider = clockProvider;
        this.trackerProvider = trackerProvider;
        this.fetcherProvider = fetcherProvider;
    }

    @Override
    public final Object get() {
        // The casts are checked only at call time: a provider returning another type raises
        // ClassCastException here, not at construction.
        return new SignalCollector((Context)contextProvider.get(), (VersionInfoParcel)versionProvider.get(), (ScheduledExecutorService)executorProvider.get(), (DelayedTaskScheduler)schedulerProvider.get(), TimeoutConfig.from((String)signalsHolder.source.get()), (Clock)clockProvider.get(), (RequestTracker)trackerProvider.get(), fetcherProvider.get());
    }
}
