/*
 * Extractor that emits a whole stream as one sample of a fixed MIME type. sniff() peeks size bytes
 * and compares the integer read from them with expectedValue. init() opens one channel, sets its
 * format, flushes the output, installs a seek callback and sets state 1. In state 1 read() copies
 * up to 1024 bytes per call into the sink and counts them. At end of input it writes one sample
 * covering every counted byte and moves to state 2, where read() returns -1. A read() before
 * init() hits the illegal-state branch.
 */
package unnamed;

public final class ExtractorAdapter implements MediaExtractor {

    public final int expectedValue;
    public final int size;
    public final String tag;

    public int state;
    public int sampleCount;
    public Transport transport;
    public SampleSink sink;

    public ExtractorAdapter(int expectedValue, int size, String tag) {
        this.expectedValue = expectedValue;
        this.size = size;
        this.tag = tag;
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        int length = size;
        int expected = expectedValue;
        // Both constructor values must be set: -1 in either one fails the check before any bytes
        // are peeked.
        Checks.checkState(expected != -1 && length != -1);
        FlacBitReader reader = new FlacBitReader(length);
        byte[] buffer = reader.data;
        DefaultExtractorInput defaultExtractorInput = (DefaultExtractorInput)input;
        defaultExtractorInput.peekFully(buffer, 0, length, false);
        return reader.readInt() == expected;
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Seeking to 0, or any seek while still reading, restarts the byte count; after the end a
        // seek to a non-zero position leaves state 2.
        if (position == 0L || state == 1) {
            state = 1;
            sampleCount = 0;
        }
    }

    @Override
    public final int read(ExtractorInput input, TimestampHolder positionHolder) {
        int currentState = state;
        if (currentState == 1) {
            SampleSink trackOutput = sink;
            trackOutput.getClass();
            int bytesRead = trackOutput.readFrom(input, 1024, true);
            if (bytesRead == -1) {
                state = 2;
                // The single sample starts at time 0, uses flag value 1 and spans sampleCount
                // bytes, so the whole stream becomes one sample.
                sink.outputSample(0L, 1, sampleCount, 0, null);
                sampleCount = 0;
            } else {
                sampleCount += bytesRead;
            }
            return 0;
        }
        if (currentState == 2) {
            return -1;
        }
        Failures.illegalState();
        return 0;
    }

    @Override
    public final void init(Transport extractorOutput) {
        transport = extractorOutput;
        SampleSink trackOutput = sink = extractorOutput.openChannel(1024, 4);
        FormatBuilder builder = new FormatBuilder();
        String mimeType = tag;
        builder.setSampleMimeType(mimeType);
        builder.setContainerMimeType(mimeType);
        trackOutput.setFormat(new Request(builder));
        transport.flush();
        transport.setCallback(new DefaultSeekCallback());
        state = 1;
    }

    @Override
    public final void release() {
    }
}
