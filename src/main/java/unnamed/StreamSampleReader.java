/*
 * Consumes sample data and keeps none of it. Format and sample metadata are ignored, and writeData
 * hands only the size to data.G.
 */
package unnamed;

public final class StreamSampleReader implements SampleOutput {

  /**
   * Scratch buffer reused by every read and overwritten each time; nothing in the class reads it
   * back.
   */
  public final byte[] buffer = new byte[4096];

  @Override
  public final void setFormat(TrackFormat format) {
    // Do nothing.
  }

  @Override
  public final int readSample(ByteReader input, int maxSampleSize, boolean allowEndOfInput) {
    // Reads at most 4096 bytes per call, or fewer when maxSampleSize is smaller, so larger samples
    // need repeated calls.
    int bytesRead = input.read(buffer, 0, Math.min(buffer.length, maxSampleSize));
    if (bytesRead == -1) {
      if (allowEndOfInput) {
        return -1;
      }
      // End of input where it is not allowed goes to InputChecks.onUnexpectedEnd, and 0 is
      // returned if that call returns normally.
      InputChecks.onUnexpectedEnd();
      return 0;
    }

    return bytesRead;
  }

  @Override
  public final void writeData(BitWriter data, int size, int sampleDataPart) {
    data.G(size);
  }

  @Override
  public final void writeSample(
      long timeUs, int flags, int size, int offset, SampleMetadata sampleMetadata) {
    // Do nothing.
  }
}
