/*
 * Key object whose equality and hash come only from the wrapped Uri, so two keys built from equal
 * Uris are interchangeable as map keys.
 */
package unnamed;

import android.net.Uri;

import com.google.android.gms.common.internal.Objects;

public final class UriKey {
    public final Uri uri;

    public UriKey(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof UriKey)) {
            return false;
        } else {
            UriKey other = (UriKey) obj;
            return Objects.equal(other.uri, uri);
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.uri);
    }
}
