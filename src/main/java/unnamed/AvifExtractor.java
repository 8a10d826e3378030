/*
 * Container extractor for AVIF images. Init, read and seek all go to an ExtractorAdapter set up
 * for the image/avif type, so the only logic here is the sniff check. That check peeks at header
 * words through a 4-byte scratch buffer without consuming input.
 */
package unnamed;

public final class AvifExtractor implements ContainerExtractor {

    public final ExtractorAdapter reader;
    public final FlacBitReader scratch;

    public AvifExtractor(){
        scratch = new FlacBitReader(4);
        reader = new ExtractorAdapter(-1, -1, "image/avif");
    }

    @Override
    public void init(Transport transport) {
        reader.init(transport);
    }

    @Override
    public boolean sniff(ExtractorSource input) {
        BufferedExtractorSource defaultExtractorInput = (BufferedExtractorSource) input;
        // Skips the first 4 bytes, so the first peek below reads bytes 4 to 7.
        defaultExtractorInput.advancePeekPosition(4, /* allowEndOfInput= */ false);
        FlacBitReader parsableByteArray = scratch;
        parsableByteArray.reset(4);
        defaultExtractorInput.peekFully(parsableByteArray.data, 0, 4, /* allowEndOfInput= */ false);
        // "ftyp" box followed by the "avif" brand
        if (parsableByteArray.readUnsignedInt() == 1718909296L) {
            // The second word is peeked only if the first matches. Each peek moves the peek
            // position on by 4, so this one reads bytes 8 to 11, and both must match for true.
            parsableByteArray.reset(4);
            defaultExtractorInput.peekFully(parsableByteArray.data, 0, 4, /* allowEndOfInput= */ false);
            if (parsableByteArray.readUnsignedInt() == 1635150182L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int read(ExtractorSource input, TimestampHolder seekPoint) {
        return reader.read(input, seekPoint);
    }

    @Override
    public void seek(long position, long timeUs) {
        reader.seek(position, timeUs);
    }

    @Override
    public void release() {

    }
}
