/*
 * Holds four dependencies exactly as given, without checks; storage and analytics are kept as
 * LazyProvider wrappers, not instances.
 */
package unnamed;

public final class ServiceComponents {
    public final ContextSource appContext;
    public final DataSource dataSource;
    public final LazyProvider<AdStorage> adStorage;
    public final LazyProvider<AnalyticsClient> analytics;

    public ServiceComponents(ContextSource appContext, DataSource dataSource, LazyProvider<AdStorage> adStorage, LazyProvider<AnalyticsClient> analytics) {
        this.appContext = appContext;
        this.dataSource = dataSource;
        this.adStorage = adStorage;
        this.analytics = analytics;
    }
}
