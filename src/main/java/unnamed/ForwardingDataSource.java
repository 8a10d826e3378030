/*
 * Wraps another stream source and passes every call straight through to it. It also keeps its own
 * copy of the last requested URI and the response headers seen at open.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

public final class ForwardingDataSource implements StreamSource {
    public final StreamSource upstream;
    public Uri uri;
    public Map responseHeaders;

    public ForwardingDataSource(StreamSource upstream) {
        this.upstream = upstream;
        this.uri = Uri.EMPTY;
        this.responseHeaders = Collections.EMPTY_MAP;
    }

    /**
     * getClass makes a null observer throw before the upstream sees it.
     */
    @Override
    public final void addTransferListener(TransferObserver observer) {
        observer.getClass();
        this.upstream.addTransferListener(observer);
    }

    /**
     * Records the requested URI and clears the headers before opening. The finally block then
     * replaces them with the upstream's resolved URI, when that is not null, and its headers, so
     * both fields are updated even when open throws.
     */
    @Override
    public final long open(StreamSpec spec) throws StreamOpenException {
        StreamSource source = this.upstream;
        this.uri = spec.uri;
        this.responseHeaders = Collections.EMPTY_MAP;
        try {
            return source.open(spec);
        } finally {
            Uri resolved = source.getUri();
            if (resolved != null) {
                this.uri = resolved;
            }
            this.responseHeaders = source.getResponseHeaders();
        }
    }

    @Override
    public final int read(int i, int i2, byte[] bArr) {
        return this.upstream.read(i, i2, bArr);
    }

    /**
     * Reads from the upstream directly, not from the uri field that open sets; getResponseHeaders
     * does the same.
     */
    @Override
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public final void close() throws StreamCloseException {
        this.upstream.close();
    }

    @Override
    public final Map getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }
}
