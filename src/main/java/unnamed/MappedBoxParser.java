/*
 * Base for parsers of one box held in an in-memory data source. attach records where the body
 * starts and how long it is, moves the source past it, and parses at once. mapBuffer slices the
 * body out of the source buffer and leaves the source's position where it was. parseDetails
 * rewinds that slice, hands it to the subclass's parseBody, and then drops it. loaded and parsed
 * start true and attach resets them to false, so mapBuffer only slices after attach.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class MappedBoxParser implements ParsedAtom {
    public static final AtomLog LOG = AtomLog.forClass(MappedBoxParser.class);
    public ByteBuffer buffer;
    public boolean loaded;
    public final String name;
    public long offset;
    public boolean parsed;
    /**
     * Stays -1 until attach sets the content size.
     */
    public long size = -1;
    public MemoryDataSource source;

    public MappedBoxParser(String name) {
        this.name = name;
        this.loaded = true;
        this.parsed = true;
    }

    @Override
    public final void attach(MemoryDataSource dataSource, ByteBuffer header, long contentSize,
            AtomParserRegistry registry) {
        // The body is taken to start at the source position at the moment attach is called and to
        // run for contentSize bytes.
        this.offset = dataSource.position();
        header.remaining();
        this.size = contentSize;
        this.source = dataSource;
        // ByteBuffer positions are int, so the end offset is cast before the source is moved past
        // the body.
        long end = dataSource.position() + contentSize;
        ((Buffer) dataSource.buffer).position((int) end);
        this.loaded = false;
        this.parsed = false;
        parseDetails();
    }

    /**
     * Synchronized together with parseDetails, and loaded prevents the slicing from happening
     * twice.
     */
    public final synchronized void mapBuffer() {
        if (!this.loaded) {
            try {
                // keeps the IOException handler below valid
                if (false) {
                    throw (IOException) null;
                }
                LOG.debug("mem mapping ".concat(this.name));
                ByteBuffer byteBuffer = this.source.buffer;
                long j = this.offset;
                long j2 = this.size;
                // Saves the source position, slices from offset with its limit set to size, and
                // then restores the position so that other readers of the source are unaffected.
                // Example: offset 100 and size 20 give a 20-byte view of bytes 100..119.
                int position = byteBuffer.position();
                ((Buffer) byteBuffer).position((int) j);
                ByteBuffer slice = byteBuffer.slice();
                ((Buffer) slice).limit((int) j2);
                ((Buffer) byteBuffer).position(position);
                this.buffer = slice;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            this.loaded = true;
        }
    }

    public abstract void parseBody(ByteBuffer byteBuffer);

    public final synchronized void parseDetails() {
        mapBuffer();
        LOG.debug("parsing details of ".concat(this.name));
        ByteBuffer byteBuffer = this.buffer;
        // After one parse the buffer is null and loaded stays true, so a later call does nothing.
        if (byteBuffer != null) {
            this.parsed = true;
            ((Buffer) byteBuffer).rewind();
            parseBody(byteBuffer);
            if (byteBuffer.remaining() > 0) {
                byteBuffer.slice();
            }
            this.buffer = null;
        }
    }
}
