/*
 * Async step that converts an incoming Bundle to JSON and hands it, with the request's extras, to
 * the processor, whose future becomes this step's result.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzay;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleConverter implements AsyncTransform {
    public final BundleJsonProcessor processor;
    public final RequestParams params;

    public BundleConverter(BundleJsonProcessor processor, RequestParams params) {
        this.processor = processor;
        this.params = params;
    }

    @Override
    public final FutureResult apply(Object obj) throws JSONException {
        // The cast throws ClassCastException if the input is not a Bundle.
        JSONObject json = zzay.zza().zzo((Bundle) obj);
        return this.processor.process(this.params.extras, json);
    }
}
