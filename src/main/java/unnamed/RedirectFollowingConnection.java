package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.zzl;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.zzt;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens an HTTP connection for the request URL and follows redirects by hand. Each hop opens a
 * connection with a configured timeout, passes it to zzl before and after the response, and on a
 * 3xx status resolves Location against the current URL. The first non-3xx connection is stored in
 * connection and returned, and close disconnects it. Too many hops, a missing Location, a non-HTTP
 * connection or a scheme other than http or https all end in a logged error and null.
 */
public final class RedirectFollowingConnection extends HttpConnectionOpener {
    public HttpURLConnection connection;
    public ObjectHolder request;
    public ValueSource<Integer> counter;

    public RedirectFollowingConnection() {

    }

    public final HttpURLConnection openFollowingRedirects(ObjectHolder request) throws IOException {
        this.counter = new FixedValueSource(4);
        this.request = request;
        ((Integer) this.counter.get()).intValue();
        ObjectHolder objectHolder = this.request;
        zzt.zzq();
        // The same timeout value is used for both connect and read on every hop.
        int timeout = (Integer) zzba.zzc().get(AdFlags.httpTimeout);
        URL url = new URL((String) objectHolder.value);

        int i = 0;
        while (true) {
            // Pre-increment allows 20 connections, and the 21st attempt fails. So a chain of 19
            // redirects still returns the final response, while a chain of 20 returns null.
            int n = ++i;
            if (n > 20) {
                AdLogger.error("Too many redirects (20)");
                return null;
            }

            final URLConnection connection = url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (!(connection instanceof HttpURLConnection)) {
                AdLogger.error("Invalid protocol.");
                return null;
            }
            final HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            final zzl requestLogger = new zzl(null);
            requestLogger.zza(httpURLConnection, null);
            // Automatic redirects are turned off so that every 3xx comes back to this loop, where
            // the target scheme is checked.
            httpURLConnection.setInstanceFollowRedirects(false);
            final int normalRequestCode = httpURLConnection.getResponseCode();
            requestLogger.zzc(httpURLConnection, normalRequestCode);

            // Integer division groups codes by class, e.g. 302 / 100 = 3. Any other code,
            // including 404 or 500, is returned as the final connection.
            final int i2 = (normalRequestCode / 100);
            if (i2 == 3) {
                String redirectUrlString = httpURLConnection.getHeaderField("Location");
                if (redirectUrlString == null) {
                    AdLogger.error("Missing Location header in redirect");
                    return null;
                }
                // A relative Location is resolved against the current URL, e.g. "/next" stays on
                // the current host.
                url = new URL(url, redirectUrlString);
                String protocol = url.getProtocol();
                if (protocol == null) {
                    AdLogger.error("Protocol is null");
                    return null;
                }
                if (protocol.equals("http") || protocol.equals("https")) {
                    String message = "Redirecting to ".concat(redirectUrlString);
                    zzo.zzd(message);
                    // Each redirect's connection is disconnected before the next hop, so only the
                    // final one stays open.
                    httpURLConnection.disconnect();
                } else {
                    AdLogger.error("Unsupported scheme: ".concat(protocol));
                    return null;
                }
            } else {
                this.connection = httpURLConnection;
                return httpURLConnection;
            }
        }
    }

    @Override
    public final void close() {
        // Does nothing when no final connection was ever stored.
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }
}
