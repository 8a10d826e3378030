/*
 * Strategy that hands the decision to force a server error for a URL and endpoint to the
 * companion's a() method.
 */
package unnamed;

import com.revenuecat.purchases.ForceServerErrorStrategy;
import com.revenuecat.purchases.common.networking.Endpoint;

import java.net.URL;

public final class ServerErrorForcer implements ForceServerErrorStrategy {
    @Override
    public final boolean shouldForceServerError(URL url, Endpoint endpoint) {
        return ForceServerErrorStrategy.Companion.a(url, endpoint);
    }
}
