/*
 * Parses a VVC configuration record from a ParsableBuffer into NAL unit bytes, a NAL length size,
 * a codecs string and sizeHint. parse reads a version byte that must be 0, an optional block with
 * profile and level data, then the NAL unit arrays. It scans those arrays twice, once to size one
 * buffer and once to fill it. Reading past the end of the data raises
 * ArrayIndexOutOfBoundsException, which is rethrown as MalformedDataException.
 */
package unnamed;

import java.util.List;
import java.util.Locale;

public final class VvcConfig {
    /**
     * Holds one entry: a single byte array with every NAL unit, each placed after a 4-byte start
     * code.
     */
    public final List nalUnits;
    public final int nalLengthSize;
    public final String codecs;
    public final int sizeHint;

    public VvcConfig(ReadOnlyList nalUnits, int nalLengthSize, String codecs, int sizeHint) {
        this.nalUnits = nalUnits;
        this.nalLengthSize = nalLengthSize;
        this.codecs = codecs;
        this.sizeHint = sizeHint;
    }

    public static VvcConfig parse(ParsableBuffer data) throws MalformedDataException {
        try {
            if (data.readByte() != 0) {
                throw MalformedDataException.create(null, "Unsupported VVC version");
            }

            int header = data.readUnsignedByte();
            // The bits above bit 0 give the NAL length size after masking: header 0x07 gives (3 &
            // 3) + 1 = 4 bytes, and its set bit 0 means the profile block follows.
            int lengthSizeBits = header >> 1;
            String tierSuffix = "";
            int sizeHint;
            int profile;
            int level;
            if ((header & 1) != 0) {
                data.skipBytes(1);
                int formatBits = data.readUnsignedByte() >> 4;
                // sizeHint is the top 3 bits, 0 to 7. With the 8 added before return it ends
                // between 8 and 15, or at 8 when the block is absent.
                sizeHint = data.readUnsignedByte() >> 5;
                int skipLength = data.readUnsignedByte() & 0x3f;
                int profileByte = data.readUnsignedByte();
                profile = profileByte >> 1;
                if ((profileByte & 1) != 0) {
                    tierSuffix = "";
                }

                level = data.readUnsignedByte();
                data.skipBytes(skipLength);
                // Only the low 3 bits of formatBits count, giving 0 to 7 sub-layers. The flags
                // byte is read from bit 7 down: with 3 sub-layers and flags 0xC0, two bytes are
                // skipped, one each for bits 7 and 6.
                int subLayerCount = formatBits & 7;
                if (subLayerCount > 1) {
                    int presentFlags = data.readUnsignedByte();
                    for (int i = 0; i < subLayerCount - 1; i++) {
                        if ((presentFlags >> 7 - i & 1) != 0) {
                            data.skipBytes(1);
                        }
                    }
                }

                // Skips a count byte times 4 bytes, then 6 more fixed bytes, which leaves the
                // position at the array count.
                data.skipBytes(data.readUnsignedByte() * 4);
                data.skipBytes(6);
            } else {
                sizeHint = 0;
                level = 0;
                profile = 0;
            }

            // first pass sums the NAL unit sizes, second pass copies them behind start codes
            int arrayCount = data.readUnsignedByte();
            int arraysStart = data.position;
            int totalLength = 0;
            for (int i = 0; i < arrayCount; i++) {
                int nalType = data.readUnsignedByte() & 0x1f;
                // Types 12 and 13 carry exactly one NAL unit with no count field; other types read
                // a 16-bit count.
                int nalCount = nalType != 13 && nalType != 12 ? data.readUnsignedShort() : 1;
                for (int j = 0; j < nalCount; j++) {
                    int nalLength = data.readUnsignedShort();
                    // Each unit adds its length plus 4 for the start code: units of 10 and 20
                    // bytes give a buffer of 38.
                    totalLength = nalLength + 4 + totalLength;
                    data.skipBytes(nalLength);
                }
            }

            // Rewinding to the first array lets the second pass read the same headers and copy the
            // bytes the first pass skipped.
            data.setPosition(arraysStart);
            byte[] buffer = new byte[totalLength];
            int offset = 0;
            for (int i = 0; i < arrayCount; i++) {
                int nalType = data.readUnsignedByte() & 0x1f;
                int nalCount = nalType != 13 && nalType != 12 ? data.readUnsignedShort() : 1;
                for (int j = 0; j < nalCount; j++) {
                    int nalLength = data.readUnsignedShort();
                    System.arraycopy(NalUnits.START_CODE, 0, buffer, offset, 4);
                    offset += 4;
                    // Copies nalLength bytes from the data into buffer at offset, right after the
                    // start code.
                    data.readBytesInto(offset, nalLength, buffer);
                    offset += nalLength;
                }
            }

            Locale locale = Locale.US;
            // codecs joins profile, a dot, tierSuffix and level.
            String codecs = "" + profile + "." + tierSuffix + level;
            sizeHint += 8;
            return new VvcConfig(ListFactory.singleton(buffer), (lengthSizeBits & 3) + 1, codecs, sizeHint);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw MalformedDataException.create(e, "Error parsing VVC configuration");
        }
    }
}
