/*
 * Container extractor that picks its real reader lazily on the first read, choosing between a HEIF
 * adapter and an alternate extractor by sniffing the input. init only stores the output. Seeks
 * made before the choice wait in pendingSeek and are replayed before the delegate's init.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;

public final class ImageFormatExtractor implements ContainerExtractor {
    public ContainerExtractor delegate;
    public Transport output;
    public final  AlternateImageExtractor fallbackReader;
    public final  ExtractorAdapter heifReader;

    public Pair pendingSeek;

    public ImageFormatExtractor(){
        heifReader = new ExtractorAdapter(-1, -1, "image/heif");
        fallbackReader = new AlternateImageExtractor();
    }

    @Override
    public void init(Transport transport) {
        output = transport;
    }

    @Override
    public boolean sniff(ExtractorSource input) {
        if (HeifSniffer.sniff(input, true)) {
            return true;
        }
        ((BufferedExtractorSource) input).peekPosition = 0;
        return HeifSniffer.sniff(input, false);
    }

    @Override
    public int read(ExtractorSource input, TimestampHolder seekPoint) throws IOException {
        if (delegate == null) {
            // If the sniff with flag true fails, the HEIF adapter is chosen; otherwise the
            // alternate extractor is. The peek position is then reset so the delegate reads from
            // the start.
            delegate = !HeifSniffer.sniff(input, true) ? heifReader : fallbackReader;
            input.resetPeekPosition();

            // The stored seek is applied before init and then cleared, so it is replayed only
            // once.
            if (pendingSeek != null) {
                delegate.seek((Long) pendingSeek.first, (Long) pendingSeek.second);
                pendingSeek = null;
            }

            delegate.init(output);
        }
        return delegate.read(input, seekPoint);
    }

    @Override
    public void seek(long position, long timeUs) {
        if (delegate != null) {
            delegate.seek(position, timeUs);
        } else {
            // With no delegate yet, only the latest seek survives, because each call replaces the
            // pair.
            pendingSeek = Pair.create(position, timeUs);
        }
    }

    @Override
    public void release() {
        fallbackReader.release();
    }
}
