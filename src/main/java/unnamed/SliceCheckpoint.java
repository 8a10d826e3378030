/*
 * Immutable checkpoint for a slice of file extraction. It holds the status, path, offset,
 * remaining bytes and previous chunk, and exposes them through the CheckpointBase accessors.
 * equals, hashCode and toString use all five values, and equality is checked against any
 * CheckpointBase through its accessors.
 */
package unnamed;

public final class SliceCheckpoint extends CheckpointBase {
    public final int fileExtractionStatus;
    public final String filePath;
    public final long fileOffset;
    public final long remainingBytes;
    public final int previousChunk;

    public SliceCheckpoint(
            int fileExtractionStatusIn,
            String filePathIn,
            long fileOffsetIn,
            long remainingBytesIn,
            int previousChunkIn) {
        this.fileExtractionStatus = fileExtractionStatusIn;
        this.filePath = filePathIn;
        this.fileOffset = fileOffsetIn;
        this.remainingBytes = remainingBytesIn;
        this.previousChunk = previousChunkIn;
    }

    @Override
    public final int fileExtractionStatus() {
        return this.fileExtractionStatus;
    }

    @Override
    public final int previousChunk() {
        return this.previousChunk;
    }

    @Override
    public final long fileOffset() {
        return this.fileOffset;
    }

    @Override
    public final long remainingBytes() {
        return this.remainingBytes;
    }

    @Override
    public final String filePath() {
        return this.filePath;
    }

    public final boolean equals(Object object) {
        if (object != this) {
            // Compares through the accessors, so any CheckpointBase with the same five values
            // counts as equal, not only another SliceCheckpoint.
            if (object instanceof CheckpointBase) {
                CheckpointBase obj = (CheckpointBase) object;
                // The path comparison treats two null paths as equal.
                if (this.fileExtractionStatus == obj.fileExtractionStatus()
                        && (this.filePath == null ? obj.filePath() == null : this.filePath.equals(obj.filePath()))
                        && this.fileOffset == obj.fileOffset()
                        && this.remainingBytes == obj.remainingBytes()
                        && this.previousChunk == obj.previousChunk()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int pathHash = 0;
        // Each value is XORed into a running hash that is multiplied by 1000003 between steps. A
        // null path contributes 0.
        int hash = (this.fileExtractionStatus ^ 1000003) * 1000003;
        if (this.filePath != null) {
            pathHash = this.filePath.hashCode();
        }
        long offset = this.fileOffset;
        long remaining = this.remainingBytes;
        // Long values are folded to int by XORing their high and low halves. For example, an
        // offset of 2^32 + 5 folds to 1 ^ 5 = 4.
        return (((((hash ^ pathHash) * 1000003) ^ ((int) (offset ^ (offset >>> 32)))) * 1000003) ^ ((int) (remaining ^ (remaining >>> 32)))) * 1000003 ^ this.previousChunk;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SliceCheckpoint{fileExtractionStatus=");
        sb.append(this.fileExtractionStatus);
        sb.append(", filePath=");
        sb.append(this.filePath);
        sb.append(", fileOffset=");
        sb.append(this.fileOffset);
        sb.append(", remainingBytes=");
        sb.append(this.remainingBytes);
        sb.append(", previousChunk=");
        return StringBuilderUtil.appendTo(this.previousChunk, "}", sb);
    }
}
