/*
 * Google Play services API options whose equals and hashCode both throw a NullPointerException
 * instead of returning a value.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

public final class ClientOptions implements Api.ApiOptions.HasOptions {

    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

}
