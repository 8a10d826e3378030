/*
 * Loads an ad view in two steps. It first stores the request configuration, extras and listeners
 * in a shared AdStateHolder, then builds a component around that holder and runs its loader task.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzba;

public final class AdViewLoader extends AdLoaderBase {

    public final AppComponent clock;
    public final SignalsModule signalsHolder;
    public final AdStateHolder adState;
    public final RequestModule requestFactory;
    public final AppStateHolder appState;
    public final ListenerHolder listenerHolder;

    public AdViewLoader(AppComponent clock, RequestModule requestFactory, AdStateHolder adState, SignalsModule signalsHolder, ListenerHolder listenerHolder, AppStateHolder appState) {
        this.clock = clock;
        this.requestFactory = requestFactory;
        this.adState = adState;
        this.signalsHolder = signalsHolder;
        this.listenerHolder = listenerHolder;
        this.appState = appState;
    }

    @Override
    public final PendingAd buildResponse(RequestConfiguration configResponse, Bundle adRequest, AdResponse adResponse, AdRequest responseInfo) {

        // The state holder is reused across calls, so each call overwrites the fields it sets
        // here.
        AdStateHolder state = adState;
        state.configuration = configResponse;
        state.extras = adRequest;
        state.listeners = new ListenerBundle(responseInfo, adResponse, listenerHolder);
        // App state is attached only while the flag is on. When the flag is off, the field is not
        // assigned here and keeps whatever it held before.
        if (((Boolean) zzba.zzc().getValue(AdFlags.appStateEnabled)).booleanValue()) {
            state.appState = appState;
        }

        ComponentBuilder builder = clock.newBuilder();
        builder.stateModule = new StateModule(state);
        builder.signals = signalsHolder;
        builder.requestFactory = requestFactory;
        builder.eventModule = new EventModule(null);
        AdLoaderTask task = builder.build().adLoader();

        // execute consumes the value that prepare returns, so prepare runs first.
        return task.execute(task.prepare());
    }
}
