/*
 * One object serves three callback roles, and the callback invoked decides how context is read:
 * onFailure and onSuccess cast it to an Android Context and report it when a feature flag is on,
 * while accept casts it to a RequestConfig and applies the incoming RequestSettings to it.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.util.zzaz;

public final class ContextErrorHandler implements LoadCallback, ResultConsumer {
    public Object context;

    public ContextErrorHandler(int index) {
    }

    public ContextErrorHandler(Object context) {
        this.context = context;
    }

    public ContextErrorHandler() {
    }

    public static ContextErrorHandler create(int index) {
        return new ContextErrorHandler(ValueHolders.hold(ObjectCodes.forCode(index)));
    }

    @Override
    public void onFailure(Throwable th) {
        // A failure is reported only when the flag is on and the throwable is a zzaz.
        if (((Boolean) AdFeatureFlags.REPORT_ON_FAILURE.get()).booleanValue() && (th instanceof zzaz)) {
            ContextReporter.report((Context) this.context);
        }
    }

    @Override
    public void accept(Object obj) {
        RequestSettings settings = (RequestSettings) obj;
        RequestConfig config = (RequestConfig) this.context;
        settings.apply(config);
        int value = config.value;
    }

    @Override
    public void onSuccess(Object obj) {
        LoadResult result = (LoadResult) obj;
        if (((Boolean) AdFeatureFlags.REPORT_ON_SUCCESS.get()).booleanValue()) {
            ContextReporter.report((Context) this.context);
        }
    }
}
