/*
 * Requests an app open ad through the client API and exposes the outcome as an AdFuture. loadAd
 * builds the ad client from the adapter creator held by the loader factory, attaches an optional
 * preload trigger, then issues a load request whose AdLoadCallback is bound to the returned
 * SettableAdFuture. A missing creator, a missing ad client or a RemoteException each ends in an
 * immediately failed future carrying NoAdException. The timeout comes from a remote flag, and
 * getResponseInfo reads response data off a loaded ad handle.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.ClientApi;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcb;
import com.google.android.gms.ads.internal.client.zzce;
import com.google.android.gms.ads.internal.client.zzdx;
import com.google.android.gms.ads.internal.client.zzfp;
import com.google.android.gms.ads.internal.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.common.util.Clock;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class AppOpenAdLoader extends bvf
{
  /**
   * Takes neither an ad unit id nor a preloader and passes everything to the base class.
   */
  public AppOpenAdLoader(ClientApi clientApi, Context context, int clientVersion, AdLoaderFactory appOpenAdLoaderFactory, zzfp request, zzcb directIoHandler, ScheduledExecutorService executor, PreloadScheduler schedulerType, IdleTimer leisureTimer, Clock clock)
  {
    super(clientApi, context, clientVersion, appOpenAdLoaderFactory, request, directIoHandler, executor, schedulerType, leisureTimer, clock);
  }
  
  public AppOpenAdLoader(String adUnitId, ClientApi clientApi, Context context, int clientVersion, AdLoaderFactory appOpenAdLoaderFactory, zzfp request, zzce directIoHandler, ScheduledExecutorService executor, PreloadScheduler schedulerType, IdleTimer leisureTimer, Clock clock, AdPreloader preloader)
  {
    super(adUnitId, clientApi, context, clientVersion, appOpenAdLoaderFactory, request, directIoHandler, executor, schedulerType, leisureTimer, clock, preloader);
  }
  
  @Override
  public final AdFuture loadAd(Context context)
  {
    // Without an adapter creator no client can be built, so the load fails at once.
    AdapterCreator adLoader = (AdapterCreator) loaderFactory.adapterCreatorRef.get();
    if (adLoader == null) {
      return AdFutures.immediateFailedFuture(new NoAdException());
    }
    ObjectWrapper uaf = new ObjectWrapper<>(context);
    zzr adSize = zzr.zzd();
    AtomicReference atomicRef = requestRef;
    // The ad unit id is taken from the request currently stored in requestRef.
    String adUnitId = ((zzfp) atomicRef.get()).zza;
    int version = clientVersion;
    AppOpenAdClient ad = (AppOpenAdClient) clientApi.zzl(uaf, adSize, adUnitId, adLoader, version);
    if (ad == null) {
      return AdFutures.immediateFailedFuture(new NoAdException());
    }
    SettableAdFuture adFuture = new SettableAdFuture();
    try {
      // keeps the RemoteException handler reachable for the compiler
      if (false) {
        throw (RemoteException) null;
      }
      updateAdRequest(((zzfp) atomicRef.get()).zzc);
      AdPreloader preloader = this.preloader;
      // The preload trigger is installed only when a preloader exists and the app open preload
      // flag is on; the delay in milliseconds comes from a second flag.
      if (preloader != null && ((Boolean) zzba.zzc().get(AdFlags.appOpenPreloadEnabled)).booleanValue()) {
        ScheduledExecutorService executor = this.executor;
        long adDelayMs = (Long) zzba.zzc().get(AdFlags.appOpenPreloadDelay);
        PreloadTrigger trigger = new PreloadTrigger(preloader, executor, adDelayMs, this);
        ad.listeners.preloadListener.set(trigger);
      }
      zzfp currentRequest = (zzfp) atomicRef.get();
      // The callback receives adFuture, the same object returned below, which this method itself
      // never completes.
      AdLoadCallback callback = new AdLoadCallback(this, adFuture);
      String requestAdUnitId = currentRequest.zza;
      AppOpenLoadRequest appOpenAdLoad = new AppOpenLoadRequest();
      appOpenAdLoad.callback = callback;
      appOpenAdLoad.adUnitId = requestAdUnitId;
      // The load request is handed to the ad client before zzd is called with the request's zzc
      // value.
      ad.zzI(appOpenAdLoad);
      ad.zzd(((zzfp) atomicRef.get()).zzc);
    } catch (RemoteException re) {
      // Any RemoteException from the steps above is logged and turned into a failed future, so the
      // exception does not reach the caller.
      zzo.zzj("Failed to load app open ad.", re);
      return AdFutures.immediateFailedFuture(new NoAdException());
    }
    return adFuture;
  }
  
  @Override
  public final long getTimeout()
  {
    // The flag is read again on each call, so a changed flag value applies to later loads.
    return (Long) zzba.zzc().get(AdFlags.appOpenTimeout);
  }
  
  @Override
  public final zzdx getResponseInfo(Object client)
  {
    AppOpenAdHandle handle = (AppOpenAdHandle) client;
    try
    {
      // keeps the RemoteException handler reachable for the compiler
      if (false) {
        throw (RemoteException) null;
      }
      // A RemoteException here is logged and the method falls through to return null, so callers
      // must handle missing response info.
      return handle.zzg();
    }
    catch (RemoteException re)
    {
      int logLevel = com.google.android.gms.ads.internal.util.zze.zza;
      zzo.zze("Failed to get response info for the app open ad.", re);
    }
    return null;
  }
}
