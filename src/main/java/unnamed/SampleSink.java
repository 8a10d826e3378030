/*
 * Sink for decoded samples: it takes a format, sample bytes and sample metadata. Its two default
 * methods forward to the abstract writer and reader.
 */
package unnamed;

public interface SampleSink {

    void setFormat(Request format);

    default void writeBytes(int length, FlacBitReader fbr) {
        // Argument order differs: length becomes writeSample's size, and the offset is always 0.
        writeSample(fbr,length,0);

    }

    void writeSample(FlacBitReader buffer, int size, int offset);

    void outputSample(long timestampUs, int type, int size, int offset, SampleCryptoData info);

    default int readFrom(SampleInput input, int length, boolean allowEndOfInput) {
        // Passes all arguments through unchanged.
        return readSample(input, length, allowEndOfInput);
    }

    int readSample(SampleInput input, int length, boolean allowEndOfInput);

}
