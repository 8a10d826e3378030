/*
 * Turns an ad request and response into a loaded ad, or forwards them to a mediation adapter.
 * parseFrom builds a component from requestBuilder, wires the adapter listener and a full set of
 * event listeners into it, and then returns buildAd's result. mergeFrom instead passes the request
 * parcel, the response JSON and the server parameters straight to the adapter held in the bundle.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzm;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.zzbp;

public final class AdRequestHandler implements RequestHandler {
  public final Context context;
  public final AdExecutor signalsHolder;
  public final ComponentFactory requestBuilder;
  public final VersionInfoParcel versionInfo;

  public AdRequestHandler(Context context, VersionInfoParcel versionInfo, ComponentFactory requestBuilder, AdExecutor signalsHolder) {
    this.context = context;
    this.versionInfo = versionInfo;
    this.requestBuilder = requestBuilder;
    this.signalsHolder = signalsHolder;
  }

  @Override
  public final Object parseFrom(AdRequest adRequest, AdResponse adResponse, AdapterBundle listeners) {
    AdSpec request = new AdSpec(adRequest, adResponse, listeners.id);
    // The load callback is given this handler, the bundle and the response, and the component
    // built next receives it through this module.
    ListenerModule handler = new ListenerModule(new AdLoadedCallback(this, listeners, adResponse), null);

    AdComponent loader = this.requestBuilder.create(request, handler);

    ListenerRegistry invalidationLoader = (ListenerRegistry) loader.registryProvider.get();
    // The adapter listener is registered with signalsHolder passed as its executor.
    invalidationLoader.addListener(new AdapterListener((AdapterHolder) listeners.adapterHolder), this.signalsHolder);

    AdapterCallback listener = (AdapterCallback) listeners.listener;
    ProtoFactory adProvider = loader.clickListenerProvider;
    // Ten listeners come from their own providers on the component, one of them from the nested
    // app component, and all are attached before buildAd runs.
    listener.setEventHandler(new AdEventHandler(
        (ClickListener) adProvider.get(),
        (MetadataListener) loader.metadataListenerProvider.get(),
        (CloseListener) loader.closeListenerProvider.get(),
        (ImpressionListener) loader.impressionListenerProvider.get(),
        (ExitListener) loader.exitListenerProvider.get(),
        (RewardListener) loader.appComponent.rewardListenerProvider.get(),
        (OpenListener) loader.openListenerProvider.get(),
        (VideoListener) loader.videoListenerProvider.get(),
        (NavigationListener) loader.navigationListenerProvider.get(),
        (LoadListener) loader.loadListenerProvider.get()
    ));

    return loader.buildAd();
  }

  @Override
  public final void mergeFrom(AdRequest adRequest, AdResponse adResponse, AdapterBundle listeners) throws AdapterException {
    AdapterHolder handler = (AdapterHolder) listeners.adapterHolder;
    RequestConfiguration otherResponse = (RequestConfiguration) adRequest.body.configuration;
    String providedJson = adResponse.responseData.toString();
    String braceString = zzbp.zzm(adResponse.serverParameters);
    Context context = this.context;
    AdapterEventListener listener = (AdapterEventListener) listeners.listener;
    zzm caughtError = otherResponse.requestParcel;
    // Any Throwable from the adapter, runtime errors included, is rethrown wrapped in
    // AdapterException, the only checked exception this method declares.
    try {
      handler.adapter.requestAd(new ObjectHandle<>(context),
              caughtError, providedJson, braceString, listener);
    } catch (Throwable e) {
      throw new AdapterException(e);
    }
  }
}
