/*
 * Shared state for readers that parse a stream chunk by chunk. Subclasses give each chunk's size
 * and read chunks into a SetupState, while reset and setBufferOffset manage timing and position.
 */
package unnamed;

public abstract class SampleReaderBase {
   public PacketSeeker sampleReader;
   public SampleSink format;
   public Transport trackOutput;

   public boolean started;
   public final PacketBuffer pendingBuffer = new PacketBuffer();
   public int bufferIndex;
   public long lastSampleTime;
   public long lastTimestamp;
   public boolean endOfStream;
   public int sampleIndex;
   public long timeOffset;
   public long position;
   public SetupState state = new SetupState();

   /**
    * A full reset replaces the setup state, zeroes the position and sets sampleIndex to 0; a
    * partial reset keeps both and sets sampleIndex to 1. Both set lastTimestamp to -1 and
    * timeOffset to 0.
    */
   public void reset(boolean full) {
      boolean keepState = true;
      if (full) {
         this.state = new SetupState();
         this.position = 0L;
         keepState = false;
      }

      this.sampleIndex = keepState ? 1 : 0;
      this.lastTimestamp = -1L;
      this.timeOffset = 0L;
   }

   public void setBufferOffset(long offset) {
      this.timeOffset = offset;
   }

   /**
    * Called with a reader and expected to return how many bytes the next chunk spans.
    */
   public abstract long getChunkSize(FlacBitReader reader);

   public abstract boolean readChunk(FlacBitReader reader, long chunkPosition, SetupState setupState) throws ParseFailureException;
}
