package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.util.Objects;

public final class JpegAwareExtractor implements ContainerExtractor {
    public final ExtractorAdapter jpegSniffer = new ExtractorAdapter(65496, 2, "image/jpeg");
    public final HeaderExtractor headerSniffer = new HeaderExtractor();

    public ContainerExtractor delegate;
    public Transport output;

    // It's possible that the caller may try to seek before there is a delegate, so we have to
    // persist these calls somehow.
    public Pair<Long, Long> pendingSeek;

    @Override
    public final boolean sniff(InputSource input) {
        if (headerSniffer.sniff(input)) {
            return true;
        } else {
            // rewind the peek position before trying the JPEG sniffer
            ((BufferedInputSource) input).peekPosition = 0;
            return jpegSniffer.sniff(input);
        }
    }

    @Override
    public final int read(InputSource input, TimestampHolder seekPosition) throws IOException {
        if (delegate == null) {
            // The delegate is chosen once, on the first read, by sniffing again. The peek position
            // is then reset so the chosen delegate starts where sniffing began.
            delegate = headerSniffer.sniff(input) ? headerSniffer : jpegSniffer;

            input.resetPeekPosition();

            // A seek made before any delegate existed is replayed once, before init.
            if (pendingSeek != null) {
                delegate.seek(pendingSeek.first, pendingSeek.second);
                pendingSeek = null;
            }

            // init must have been called before the first read, or this throws.
            Objects.requireNonNull(output);
            delegate.init(output);
        }
        return delegate.read(input, seekPosition);
    }

    @Override
    public final void seek(long position, long timeUs) {

        if (delegate != null) {
            delegate.seek(position, timeUs);
        } else {
            // Save this seek until there's a delegate.
            pendingSeek = Pair.create(position, timeUs);
        }
    }

    @Override
    public final void init(Transport output) {
        this.output = output;
    }

    @Override
    public final void release() {
    }
}
