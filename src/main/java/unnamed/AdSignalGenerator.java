/*
 * Builds asynchronous ad signal results for one ad request. generateSignals returns EMPTY_SIGNAL
 * at once when request-type filtering is on and the request's type is not in the allowed list;
 * otherwise it submits a SignalCollectionTask that receives this generator. addSignals and
 * createSignalFuture make one future per extra parameter. Each SignalTask runs on
 * listeningExecutor and may be bounded by a timeout scheduled on scheduledExecutor. Any Throwable
 * it raises is caught and replaced by a SignalFallback built for that signal type.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.nonagon.signalgeneration.zzv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class AdSignalGenerator implements SignalGenerator {
    /**
     * Result for a filtered-out request: an empty JSON array string "[]", an empty Bundle and an
     * empty string.
     */
    public static final SignalResult EMPTY_SIGNAL = new SignalResult(
            new JSONArray().toString(),
            new Bundle(),
            ""
    );
    public final AdExecutorService listeningExecutor;
    public final ScheduledExecutorService scheduledExecutor;
    public final String adUnitId;
    public final SignalSource signalSource;
    public final Context context;
    public final SignalCollector signalCollector;
    public final RequestConfig requestConfig;
    public final SignalProcessor signalProcessor;
    public final SignalListener signalListener;

    public AdSignalGenerator(
            AdExecutorService listeningExecutor,
            ScheduledExecutorService scheduledExecutor,
            String adUnitId,
            SignalSource signalSource,
            Context context,
            RequestConfig requestConfig,
            SignalCollector signalCollector,
            SignalProcessor signalProcessor,
            SignalListener signalListener) {
        this.listeningExecutor = listeningExecutor;
        this.scheduledExecutor = scheduledExecutor;
        this.adUnitId = adUnitId;
        this.signalSource = signalSource;
        this.context = context;
        this.requestConfig = requestConfig;
        this.signalCollector = signalCollector;
        this.signalProcessor = signalProcessor;
        this.signalListener = signalListener;
    }

    @Override
    public final int getSignalType() {
        // Fixed type code reported to callers of the SignalGenerator interface.
        return 32;
    }

    public final void addSignals(
            ArrayList<ChainedFuture> futures,
            Map<String, SignalParam> extraParams) {
        // Only the map's values are used, and each entry appends exactly one future, so an empty
        // map leaves the list unchanged.
        for (Map.Entry<String, SignalParam> entry : extraParams.entrySet()) {
            SignalParam param = entry.getValue();
            String signalType = param.signalType;
            // Network extras are looked up by signal type in adRequest.zzm; when that bundle is
            // absent the task receives null extras.
            Bundle networkExtras = requestConfig.adRequest.zzm != null ? 
                    requestConfig.adRequest.zzm.getBundle(signalType) : 
                    null;
            // The single format is passed as a one-element list.
            futures.add(createSignalFuture(
                    signalType,
                    Collections.singletonList(param.format),
                    networkExtras,
                    param.isAdInfo,
                    param.isNonAgon));
        }
    }

    public final ChainedFuture createSignalFuture(
            String signalType,
            List formats,
            Bundle networkExtras,
            boolean isAdInfo,
            boolean isNonAgon) {
        // The task is handed this generator together with the per-signal arguments.
        SignalTask task = new SignalTask(
                this, 
                signalType, 
                formats, 
                networkExtras, 
                isAdInfo, 
                isNonAgon
        );
        // The task runs on listeningExecutor, and its result is wrapped as a ChainedFuture so the
        // timeout and catching steps can chain onto it.
        ChainedFuture future = ChainedFuture.from(FutureUtils.submit(task, listeningExecutor));
        
        // The timeout is applied unless a flag turns it off
        if (!(Boolean) zzba.zzc().a(AdFlags.disableSignalTimeout)) {
            long timeout = (Long) zzba.zzc().a(AdFlags.signalTimeoutMillis);
            // With a flag value of 500, for example, the future is bounded to 500 ms, and the
            // timeout is scheduled on scheduledExecutor.
            future = (ChainedFuture) FutureUtils.withTimeout(future, timeout, TimeUnit.MILLISECONDS, 
                    scheduledExecutor);
        }
        
        // Catching Throwable means a failure of the task, including one raised by the timeout
        // above, yields the SignalFallback for this signalType instead of an exception.
        return FutureUtils.catching(future, Throwable.class, new SignalFallback(signalType), 
                listeningExecutor);
    }

    @Override
    public final AsyncResult generateSignals() {
        // With filtering off, every request goes on to signal collection.
        if (requestConfig.filterByRequestType) {
            // Only request types listed in the flag get signals
            final String adType = zzv.zzb(zzv.zzc(requestConfig.adRequest));
            // The flag is split on commas with no trimming, so an entry written as " banner" does
            // not match the type "banner".
            List<String> typesList = Arrays.asList(
                    ((String) zzba.zzc().a(AdFlags.allowedRequestTypes)).split(",")
            );
            if (!typesList.contains(adType)) {
                // An already-completed future is returned and no task is submitted.
                return FutureUtils.immediateFuture(EMPTY_SIGNAL);
            }
        }
        return FutureUtils.submit(new SignalCollectionTask(this), listeningExecutor);
    }
}
