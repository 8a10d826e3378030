/*
 * Each zzb call builds a new BundleService inside a BundleServiceHolder, taking the context and
 * config from the two factories in dependencies and the shared background executor, checked
 * non-null first.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class BundleServiceProvider implements TypedMarker {
  public final SuppliedProvider dependencies;

  public BundleServiceProvider(SuppliedProvider dependencies) {
    this.dependencies = dependencies;
  }

  @Override
  public Object zzb() {
    // dependencies.first must be a ProtoFactory whose result is a ServiceContext, or the casts
    // throw ClassCastException.
    ServiceContext context = (ServiceContext) ((ProtoFactory) dependencies.first).zzb();
    ExecutorService executor = AdExecutors.backgroundExecutor;
    ArgChecks.checkNotNull(executor);
    return new BundleServiceHolder(
        new BundleService(
            context,
            new ExecutorHolder(executor),
            ((ServiceConfig)
                ((ProtoFactory) dependencies.second).zzb()),
            new ServiceState()));
  }
}
