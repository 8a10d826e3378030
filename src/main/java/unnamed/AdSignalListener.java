/*
 * Reacts to ad lifecycle callbacks by optionally starting a background signal fetch. Four
 * callbacks each read their own boolean from zzba.zzc(): ad requested, completion, signal ready
 * and ad clicked. When that boolean is set, the callback calls fetchSignal with the constructor's
 * context. fetchSignal then checks one more flag before queueing a SignalFetchTask on the
 * background executor, so a fetch needs both flags to be true. The response and request-failure
 * callbacks do nothing.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.nonagon.signalgeneration.zzbc;

public final class AdSignalListener implements AdResponseListener, AdRequestListener, AdSignalCallback, CompletionCallback {
    public final Context context;
    public final SignalSourceProvider signalSource;

    public AdSignalListener(Context context, SignalSourceProvider signalSource) {
        this.context = context;
        this.signalSource = signalSource;
    }

    @Override
    public final void onAdEvent(AdResponseBundle response) {
    }

    /**
     * The gating flag is read on every call, so a change to it applies from the next event on.
     * Each callback passes the stored context, but any context may be given here.
     */
    public final void fetchSignal(Context context2) {
        if (((Boolean) zzba.zzc().getValue(AdFlags.FETCH_SIGNAL_ENABLED)).booleanValue()) {
            // The task gets this listener and the given context, and the fetch runs on the
            // background executor, not on the calling thread.
            AdExecutors.BACKGROUND.execute(new SignalFetchTask(this, context2));
        }
    }

    @Override
    public final void onAdRequested(AdRequestInfo request) {
        if (((Boolean) zzba.zzc().getValue(AdFlags.FETCH_ON_AD_REQUESTED)).booleanValue()) {
            fetchSignal(this.context);
        }
    }

    @Override
    public final void onComplete() {
        if (((Boolean) zzba.zzc().getValue(AdFlags.FETCH_ON_COMPLETE)).booleanValue()) {
            fetchSignal(this.context);
        }
    }

    @Override
    public final void onSignalReady(zzbc signal) {
        if (((Boolean) zzba.zzc().getValue(AdFlags.FETCH_ON_SIGNAL_READY)).booleanValue()) {
            fetchSignal(this.context);
        }
    }

    @Override
    public final void onAdClicked() {
        if (((Boolean) zzba.zzc().getValue(AdFlags.FETCH_ON_AD_CLICKED)).booleanValue()) {
            fetchSignal(this.context);
        }
    }

    @Override
    public final void onRequestFailed(String str) {
    }
}
