/*
 * Forwards sniffing, seeking, reading and initialization to a single adapter built for the
 * image/bmp MIME type. Release is empty, so the adapter is never released through this wrapper.
 */
package unnamed;

public final class BmpExtractorWrapper implements ContainerExtractor {

    public final ExtractorAdapter extractorAdapter = new ExtractorAdapter(16973, 2, "image/bmp");

    @Override
    public final boolean sniff(InputReader input) {
        return this.extractorAdapter.sniff(input);
    }

    @Override
    public final void seek(long j, long j2) {
        this.extractorAdapter.seek(j, j2);
    }

    @Override
    public final int read(InputReader input, TimestampHolder positionHolder) {
        return this.extractorAdapter.read(input, positionHolder);
    }

    @Override
    public final void init(Transport output) {
        this.extractorAdapter.init(output);
    }

    @Override
    public final void release() {
    }
}
