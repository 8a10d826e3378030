/*
 * Turns a JSON array of per-ad responses into a pending result. An empty array fails with load
 * error code 3, and a batch request (max count above 1) yields a list of exactly maxCount futures.
 * Any other request loads only the first element and wraps its future with SingleResultWrapper on
 * the adapter's executor.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class BatchResponseParser implements ResponseTransform {
    public final AdResponseLoader adapter;
    public final AdRequestContext config;
    public final AdResponseInfo responseFactory;

    public BatchResponseParser(AdResponseLoader adapter, AdRequestContext config, AdResponseInfo responseFactory) {
        this.adapter = adapter;
        this.config = config;
        this.responseFactory = responseFactory;
    }

    @Override
    public final PendingResult parseResponses(Object response) throws JSONException {
        JSONArray sizeResponsesJson = (JSONArray) response;
        if (sizeResponsesJson.length() == 0) return AdFutures.immediateFailure(new AdLoadException(3));

        AdRequestContext requestConfig = this.config;
        int maxCount = ((AdRequestParams) requestConfig.request.params).maxAdCount; // Number of ads to request in one batch
        AdResponseLoader adapter = this.adapter;
        AdResponseInfo responseFactory = this.responseFactory;

        if (maxCount > 1) {
            int count = sizeResponsesJson.length(); // Number of ads in response
            if (((Boolean) zzba.zzc().a(AdFlags.BATCH_COUNT_LOGGING_ENABLED)).booleanValue())
                adapter.logger.log("", String.valueOf(count));
            // The expected count is capped by the request size: 5 responses with maxCount 3 give
            // 3, while 2 responses with maxCount 3 give 2.
            adapter.counter.setExpectedCount(Math.min(count, maxCount));
            List futures = new ArrayList(maxCount);
            int i = 0;
            while (i < maxCount) {
                if (i < count) {
                    futures.add(adapter.loadAd(requestConfig, responseFactory, sizeResponsesJson.getJSONObject(i)));
                } else {
                    futures.add(AdFutures.immediateFailure(new AdLoadException(3)));
                }
                ++i;
            }
            return AdFutures.allAsList(futures);
        }

        // Single ad: transform its future on the adapter's executor
        AdFuture future = adapter.loadAd(requestConfig, responseFactory, sizeResponsesJson.getJSONObject(0));
        return AdFutures.transform(future, SingleResultWrapper.INSTANCE, adapter.executor);
    }
}
