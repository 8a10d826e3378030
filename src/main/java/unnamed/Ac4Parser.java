/*
 * Reads and writes AC-4 headers bit by bit through BitReader and BitWriter. writeSyncHeader emits
 * a 7-byte header whose 16-bit size field holds the 0xFFFF escape; parseFrameHeader answers that
 * escape by reading a 24-bit size and counting a 7-byte header. parseFrameHeader then derives the
 * sample rate and per-frame sample count from a rate flag and two index fields. The two
 * presentation parsers consume fields in a fixed order from the same reader and write results into
 * a caller-owned Ac4PresentationState.
 */
package unnamed;

/** Utilities for parsing AC-4. */
public final class Ac4Parser {

    /**
     * Read as the frame's sample count, indexed by the 4-bit frame-rate index in parseFrameHeader,
     * whose guards keep that index within these 14 entries.
     */
    public static final int[] sampleRates =
            new int[] {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

    /**
     * Writes an AC-4 sync header for a frame of the given size to the buffer.
     *
     * @param frameSize size of the buffer considered a frame.
     * @param buffer buffer to write the header to.
     */
    public static void writeSyncHeader(int frameSize, BitWriter buffer) {
        buffer.reserve(7);

        byte[] data = buffer.data;
        data[0] = (byte) 0xAC;
        data[1] = 0x40;
        data[2] = (byte) 0xFF;
        data[3] = (byte) 0xFF;
        // Only the low 24 bits are kept, high byte first: 70000 (0x011170) becomes 0x01, 0x11,
        // 0x70, and sizes of 2^24 or more lose their top bits.
        data[4] = (byte) ((frameSize >> 16) & 0xFF);
        data[5] = (byte) ((frameSize >> 8) & 0xFF);
        data[6] = (byte) (frameSize & 0xFF);
    }

    /**
     * Returns the AC-4 frame header.
     *
     * @param data Audio data, with data's position pointing at the start of the frame header.
     * @return the AC-4 frame header information.
     */
    public static Ac4FrameHeader parseFrameHeader(BitReader data) {
        int syncWord = data.readBits(16);
        int frameSize = data.readBits(16);
        int headerSize;
        // For a header written by writeSyncHeader with size 1000, this branch reads 1000 and the
        // result is 1000 + 7 = 1007; sync word 0xAC41 would add 2 more.
        if (frameSize == 0xFFFF) {
            headerSize = 7;
            frameSize = data.readBits(24);
        } else {
            headerSize = 4;
        }
        frameSize += headerSize;
        if (syncWord == 0xAC41) {
            frameSize += 2;
        }

        int version = data.readBits(2);

        if (version == 3) {
            // Variable-length version field.
            do {
                data.readBits(2);
            } while (data.readBit());
        }

        int sampleRateIndex = data.readBits(10);
        // The && short-circuits, so the 3 bits are read only when the flag bit is set, and the 2
        // skipped bits exist only when those 3 bits are non-zero.
        if (data.readBit() && data.readBits(3) > 0) {
            data.skipBits(2);
        }

        int sampleRate;
        if (data.readBit()) {
            sampleRate = 48000;
        } else {
            sampleRate = 44100;
        }
        int sampleCount;

        int frameRateIndex = data.readBits(4);
        if (sampleRate == 44100 && frameRateIndex == 13) {
            sampleCount = sampleRates[frameRateIndex];
        } else if (sampleRate == 48000 && frameRateIndex < 14) {
            sampleCount = sampleRates[frameRateIndex];
            // With sampleRateIndex 6 (remainder 1) and frame-rate index 3 the count is
            // sampleRates[3] + 1 = 1602; remainder 0 never adds a sample.
            switch (sampleRateIndex % 5) {
                case 1:
                case 3:
                    if (frameRateIndex == 3 || frameRateIndex == 8) {
                        sampleCount++;
                    }
                    break;
                case 2:
                    if (frameRateIndex == 8 || frameRateIndex == 11) {
                        sampleCount++;
                    }
                    break;
                case 4:
                    if (frameRateIndex == 3 || frameRateIndex == 8 || frameRateIndex == 11) {
                        sampleCount++;
                    }
                    break;
                default:
                    break;
            }
        } else {
            sampleCount = 0;
        }

        return new Ac4FrameHeader(sampleRate, frameSize, sampleCount);
    }

    public static void parsePresentationInfo(BitReader data, Ac4PresentationState state)
            throws ParserException {
        int id = data.readBits(5);

        data.skipBits(2);
        int channelMode;
        if (data.readBit()) {
            data.skipBits(5);
        }
        if (id >= 7 && id <= 10) {
            data.skipBit();
        }
        if (data.readBit()) {
            channelMode = data.readBits(3);
            // Only the first qualifying presentation is recorded, so presentationIndex must hold
            // -1 before parsing; a new Ac4PresentationState holds 0 and would never be updated.
            if (state.presentationIndex == -1
                    && (id >= 0 && id <= 15)
                    && (channelMode == 0 || channelMode == 1)) {
                state.presentationIndex = id;
            }
            if (data.readBit()) {
                skipLanguageTag(data);
            }
        }
    }

    public static void parsePresentationGroups(BitReader data, Ac4PresentationState state)
            throws ParserException {
        data.skipBits(2);
        boolean bMultiPID = data.readBit();
        int numPresentGroups = data.readBits(8);
        // The 8-bit count allows 0 to 255 groups; without bMultiPID each group carrying a channel
        // count overwrites the previous one, so the last one wins.
        for (int i = 0; i < numPresentGroups; ++i) {
            data.skipBits(2);
            if (data.readBit()) {
                data.skipBits(5);
            }
            if (bMultiPID) {
                data.skipBits(24);
            } else {
                if (data.readBit()) {
                    if (!data.readBit()) {
                        data.skipBits(4);
                    }
                    // The channel count is stored minus one.
                    state.channelCount = 1 + data.readBits(6);
                }
                data.skipBits(4);
            }
        }
        if (data.readBit()) {
            data.skipBits(3);
            if (data.readBit()) {
                skipLanguageTag(data);
            }
        }
    }

    public static void skipLanguageTag(BitReader data) throws ParserException {
        int pLanguageTagBytes = data.readBits(6);
        // The 6-bit length can be 0 to 63; 2 to 42 bytes are skipped (3 skips 24 bits), and any
        // other value throws after the 6 bits are consumed.
        if (pLanguageTagBytes >= 2 && pLanguageTagBytes <= 42) {
            data.skipBits(pLanguageTagBytes * 8);
        } else {
            throw ParserException.create(
                    String.format(
                            "Invalid language tag bytes number: %d. Must be between 2 and 42.",
                            pLanguageTagBytes));
        }
    }

    /** Represents an AC-4 frame header. */
    public static final class Ac4FrameHeader {
        /** The sample rate for the frame, in Hertz. */
        public final int sampleRate;
        /** The size of the frame, in bytes (including the header size). */
        public final int frameSize;
        /** The number of audio samples represented by the frame. */
        public final int sampleCount;

        public Ac4FrameHeader(int sampleRate, int frameSize, int sampleCount) {
            this.sampleRate = sampleRate;
            this.frameSize = frameSize;
            this.sampleCount = sampleCount;
        }
    }

    public static final class Ac4PresentationState {
        public int presentationIndex;
        public int extensionId;
        public int extensionSize;
        public boolean hasExtension;
        public boolean hasSubstream;
        public int channelCount;
    }
}
