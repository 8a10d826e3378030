/*
 * Decodes a 32-bit MPEG audio frame header into the public fields. Every rejection returns before
 * any field is written, so a failed call leaves earlier values in place.
 */
package unnamed;

public final class Mp3FrameHeader {
    public int bitrate;
    public int channels;
    public int frameSize;
    public String layer;
    public int sampleRate;
    public int samplesPerFrame;
    public int version;

    /**
     * Attempts to parse an MPEG audio frame header into this object.
     *
     * @param word The first 4 bytes of the possible header.
     * @return true if successful, false if not
     */
    public final boolean decodeHeader(int word) {

        // ~0x1fffff keeps the top 11 bits, and the compare value has all of them set, so a word
        // without eleven leading one bits is rejected.
        if ((word & ~0x1fffff) != -2097152) {
            return false;
        }

        // Value 1 is refused; the raw 3, 2 or 0 is stored in version and selects the tables and
        // the sample-rate divisor.
        int sync = (word >>> 19) & 3;
        if (sync == 1) {
            return false;
        }

        int layer = (word >>> 17) & 3;
        if (layer == 0) {
            return false;
        }

        // Indexes 0 and 15 are refused, so the tables below are read at bitrateIndex - 1, that is
        // 0 to 13.
        int bitrateIndex = (word >>> 12) & 0xF;
        if (bitrateIndex == 0 || bitrateIndex == 0xF) {
            return false;
        }

        int sampleRateIndex = (word >>> 10) & 3;
        if (sampleRateIndex == 3) {
            return false;
        }

        this.version = sync;
        this.layer = Mp3Tables.LAYER_NAMES[3 - layer];
        int sampleRate = Mp3Tables.HALVE_SAMPLE_RATES[sampleRateIndex];

        if (sync == 2) {
            sampleRate /= 2;
        } else if (sync == 0) {
            sampleRate /= 4;
        }
        this.sampleRate = sampleRate;

        boolean padding = ((word >>> 9) & 1) == 1;

        int samplesPerFrameValue = layer == 1 ? (sync == 3 ? 1152 : 576) :
                (layer == 2 ? 1152 : 384);
        this.samplesPerFrame = samplesPerFrameValue;

        int bitsPerFrame;
        int frameSize;
        if (layer == 3) {

            if (sync == 3) {
                this.bitrate = Mp3Tables.BITRATES_V1_L1[bitrateIndex - 1];
            } else {
                this.bitrate = Mp3Tables.BITRATES_V2_L1[bitrateIndex - 1];
            }
            // For example bitrate 32000 and sampleRate 32000 give 12 slots, 13 with padding, and 4
            // * 13 = 52 bytes.
            bitsPerFrame = 12 * this.bitrate;
            int padded = bitsPerFrame / sampleRate + (padding ? 1 : 0);
            int padded4 = 4;
            frameSize = padded4 * padded;

        } else {
            if (sync == 3) {
                if (layer == 2) {
                    this.bitrate = Mp3Tables.BITRATES_V1_L2[bitrateIndex - 1];
                } else {
                    this.bitrate = Mp3Tables.BITRATES_V1_L3[bitrateIndex - 1];
                }
                frameSize = IntMath.mulDivAdd(this.bitrate, 144, sampleRate, padding ? 1 : 0);
            } else {
                int numerator = layer == 1 ? 72 : 144;
                this.bitrate = Mp3Tables.BITRATES_V2[bitrateIndex - 1];
                frameSize = IntMath.mulDivAdd(numerator, this.bitrate, sampleRate, padding ? 1 : 0);
            }
        }

        this.frameSize = frameSize;
        int channelModeIndex = (word >> 6) & 3;
        // Channel mode 3 gives one channel; the other three modes give two.
        this.channels = channelModeIndex == 3 ? 1 : 2;

        return true;
    }
}
