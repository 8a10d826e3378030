/*
 * Supplies a Google Play services client builder; buildClient receives the context, looper, client
 * settings, options object and connection callbacks for a new client.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public final class GoogleClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                                        Looper looper,
                                        ClientSettings clientSettings,
                                        Object options,
                                        GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                        GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // The options object is cast to ClientOptions, so registering this builder with any other
        // options type throws ClassCastException here.
        ClientOptions clientOptions = (ClientOptions) options;
        throw null;
    }
}
