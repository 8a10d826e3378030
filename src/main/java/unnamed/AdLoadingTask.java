/*
 * Serves ad signals, either from a cached bundle, from a load run on the scheduler, or as an empty
 * bundle. Flags read through zzba.zzc() choose the path, and cacheState is shared with the load
 * task it creates.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzba;

public final class AdLoadingTask implements SignalSource {
   public final CacheState cacheState;
   public final TaskExecutor scheduler;
   public final RequestConfig requestConfig;
   public final SignalFlags flags;

   public AdLoadingTask(TaskExecutor scheduler, RequestConfig requestConfig, SignalFlags flags, CacheState cacheState) {
      this.scheduler = scheduler;
      this.requestConfig = requestConfig;
      this.flags = flags;
      this.cacheState = cacheState;
   }

   @Override
   public final PendingFuture produce() {
      BooleanFlag cacheFlag = AdFlags.USE_CACHED_SIGNALS;
      // A stored bundle is returned only when cached signals are enabled and one is present.
      boolean useCached = (Boolean)zzba.zzc().get(cacheFlag);
      CacheState cacheState = this.cacheState;
      if (useCached) {
         SignalBundle cached = cacheState.cached;
         if (cached != null) {
            return FutureUtils.immediate(cached);
         }
      }

      StringFlag configFlag = AdFlags.SIGNALS_CONFIG;
      if (!OnboardingPages.isNullOrEmpty((String)zzba.zzc().get(configFlag))) {
         boolean forceLoad = (Boolean)zzba.zzc().get(cacheFlag);
         // forceLoad reads the same cache flag again, so when caching is on but nothing is stored,
         // a load starts even if one is already running.
         if (forceLoad || !cacheState.loading.get() && this.flags.enabled) {
            cacheState.loading.set(true);
            SignalLoadTask task = new SignalLoadTask(this);
            return this.scheduler.submit(task);
         }
      }

      // Reached when the config flag is null or empty, or when a load is running or flags are
      // disabled.
      return FutureUtils.immediate(new SignalBundle(new Bundle()));
   }

   @Override
   public final int getType() {
      return 1;
   }
}
