/*
 * Runs one of two jobs chosen by mode. Mode 0 calls a listener held by a zzchj target. Any other
 * mode sends a lookup for a RequestHolder and attaches a fallback for failures. For lookups, the
 * current runtime config chooses between a structured request built field by field and a plain
 * query-string call, and empty input returns early without a network call. The resulting future is
 * not returned; only the attached task handles its outcome.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzchj;
import com.google.android.gms.internal.ads.zzcht;

public final class RequestRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public RequestRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object target = this.target;
        // The target's type must match the mode: 0 needs a zzchj and any other value needs a
        // RequestHolder, otherwise the cast throws ClassCastException.
        switch (mode) {
            case 0:
                {
                    zzcht listener = ((zzchj) target).q;
                    // When field q is null, the run does nothing.
                    if (listener != null) {
                        listener.g();
                    }
                    return;
                }
            default:
                {
                    RequestHolder holder = (RequestHolder) target;
                    RequestInfo info = holder.getInfo();
                    String query = info.query;
                    ServiceContainer container = holder.container;
                    ValueSupplier networkProvider = container.networkProvider;
                    RuntimeConfig config = container.sessionManager.get();
                    boolean sendCaller = config.sendCaller;
                    ResultFuture future;
                    if (config.structuredRequests) {
                        // A structured request needs either a non-empty query or a caller; with
                        // neither, nothing is sent. Example: query "" with sendCaller false
                        // returns here, while query "" with sendCaller true sends location plus
                        // caller only.
                        if ((query == null || query.isEmpty()) && !sendCaller) {
                            EmptyResult empty = EmptyResult.INSTANCE;
                            return;
                        }
                        MessageBuilder requestBuilder = LookupRequest.newBuilder();
                        // Location is always set in the structured path, with latitude and
                        // longitude copied as ints.
                        GeoPoint location = info.location;
                        int latitude = location.latitude;
                        MessageBuilder locationBuilder = LocationProto.newBuilder();
                        locationBuilder.ensureMutable();
                        ((LocationProto) locationBuilder.message).setLatitude(latitude);
                        int longitude = location.longitude;
                        locationBuilder.ensureMutable();
                        ((LocationProto) locationBuilder.message).setLongitude(longitude);
                        LocationProto locationProto = (LocationProto) locationBuilder.build();
                        requestBuilder.ensureMutable();
                        ((LookupRequest) requestBuilder.message).setLocation(locationProto);
                        if (query != null && !query.isEmpty()) {
                            requestBuilder.ensureMutable();
                            ((LookupRequest) requestBuilder.message).setQuery(query);
                        }
                        if (sendCaller) {
                            String caller = holder.caller;
                            requestBuilder.ensureMutable();
                            ((LookupRequest) requestBuilder.message).setCaller(caller);
                        }
                        future = ((LookupService) networkProvider.get()).lookup((LookupRequest) requestBuilder.build());
                    } else {
                        // The plain path ignores location and caller, so a null or empty query
                        // always returns early.
                        if (query == null || query.isEmpty()) {
                            EmptyResult empty = EmptyResult.INSTANCE;
                            return;
                        }
                        future = ((LookupService) networkProvider.get()).lookupByQuery(query);
                    }
                    LookupFallback fallback = new LookupFallback(holder);
                    TaskExecutor executor = container.getExecutor();
                    int flags = CatchingFuture.flags;
                    // Failures of type LookupError are routed to a LookupFallback for this holder.
                    // The task is registered on the future to run through the container's
                    // executor.
                    CatchingFuture.Task task = new CatchingFuture.Task<>(future, LookupError.class, fallback);
                    future.addListener(task, ExecutorUtils.wrap(executor, task));
                    return;
                }
        }
    }
}
