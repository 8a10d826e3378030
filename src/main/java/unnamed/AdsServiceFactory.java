/*
 * Builds a new AdsService on every get() call by pulling each constructor argument from its own
 * source: the util, context, scheduler and version-info suppliers, the shared static ads executor,
 * a fresh AdsIdentifierProvider and a dependency from the factory. The sources are read in
 * argument order, and nothing is cached between calls.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.zzj;

import java.util.concurrent.ScheduledExecutorService;

public final class AdsServiceFactory implements ValueSupplier2 {
  public final ProtoSupplier utilProvider;
  public final ProtoSupplier contextProvider;
  public final ProtoSupplier executorProvider;
  public final AdsIdentifierProviderFactory contextHolderProvider;
  public final AdsDependencyFactory dependencyFactory;
  public final ProtoSupplier versionInfoProvider;

  public AdsServiceFactory(
      ProtoSupplier utilProvider,
      ProtoSupplier contextProvider,
      ProtoSupplier executorProvider,
      AdsIdentifierProviderFactory contextHolderProvider,
      AdsDependencyFactory dependencyFactory,
      ProtoSupplier versionInfoProvider) {
    this.utilProvider = utilProvider;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.contextHolderProvider = contextHolderProvider;
    this.dependencyFactory = dependencyFactory;
    this.versionInfoProvider = versionInfoProvider;
  }

  @Override
  public Object get() {
    // Each ProtoSupplier field is cast to a concrete provider type here and below, so passing
    // another implementation fails with ClassCastException on the first get().
    zzj util = ((AdsUtilProvider) utilProvider).get();
    Context context = ((ContextProvider) contextProvider).getContext();
    AdsExecutor executor = AdsExecutors.executor;
    Checks.checkNotNull(executor);
    ScheduledExecutorService scheduler = (ScheduledExecutorService) executorProvider.get();
    // A new identifier provider is built on each call, from the context held by
    // contextHolderProvider rather than from contextProvider.
    AdsIdentifierProvider identifierProvider = new AdsIdentifierProvider(
        ((ContextProvider) contextHolderProvider.contextProvider).getContext());
    AdsDependency dependency = dependencyFactory.create();
    VersionInfoParcel versionInfo = ((VersionInfoProvider) versionInfoProvider).getVersionInfo();
    return new AdsService(util, context, executor, scheduler, identifierProvider, dependency, versionInfo);
  }
}
