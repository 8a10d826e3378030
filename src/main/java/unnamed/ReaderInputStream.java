package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream adapter over a ChunkReader. Skip and both read forms pass straight through to the
 * reader.
 */
public final class ReaderInputStream extends InputStream {
    public final ChunkReader reader;

    public ReaderInputStream(ChunkedFile input, ChunkReader reader) {
        this.reader = reader;
    }

    @Override
    public long skip(long n) throws ChunkReadException {
        if (n <= 0) return 0;

        // Requests above the int range are cut to Integer.MAX_VALUE, and the whole clamped amount
        // is reported as skipped.
        int toSkip = n > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) n;

        reader.skipBytes(toSkip);
        return toSkip;
    }

    @Override
    public int read() throws IOException {
        byte[] buf = new byte[1];
        if (reader.readInto(0, 1, buf) == -1) return -1;
        // Masking maps the signed byte to 0 to 255, so a byte value of -1 is not mistaken for end
        // of stream.
        return buf[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return reader.readInto(offset, length, buffer);
    }
}
