/*
 * Reads bit fields from a byte array, most significant bit first, tracking a byte index plus a 0
 * to 7 bit offset up to a byte limit. Each advancing method ends with checkInvariant, which fails
 * the state check if the position goes before the start or past the limit, and allows resting
 * exactly on the limit only when byte-aligned. getBytePosition, readAlignedBytes and skipBytes
 * require a zero bit offset.
 */
package unnamed;

public final class BitReader {
    public byte[] data;
    public int bitPos;
    public int bytePos;
    public int limit;

    public BitReader() {
        data = ConstantsHolder2.EMPTY_BYTES;
    }

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public final void setData(int limit, byte[] data) {
        this.data = data;
        this.bitPos = 0;
        this.bytePos = 0;
        this.limit = limit;
    }

    public final void setFrom(BitWriter bitStream) {
        byte[] bytes = bitStream.data;
        int limit = bitStream.limit;
        setData(limit, bytes);
        // The writer's byte position is converted to bits, so the reader starts byte-aligned at
        // the writer's current byte.
        setPosition(bitStream.position * 8);
    }

    public final void setPosition(int bitPosition) {
        // For example, bit position 13 splits into byte 1 and bit offset 5.
        this.bytePos = bitPosition / 8;
        this.bitPos = bitPosition - this.bytePos * 8;
        checkInvariant();
    }

    public final int getBitPosition() {
        return this.bytePos * 8 + this.bitPos;
    }

    public final int getBytePosition() {
        Checks.checkState(bitPos == 0);
        return this.bytePos;
    }

    public final void checkInvariant() {
        Checks.checkState(bytePos >= 0
                && (bytePos < limit || (bytePos == limit && bitPos == 0)));
    }

    public final int bitsLeft() {
        // With limit 4, byte 1 and bit offset 3, this gives (4 - 1) * 8 - 3 = 21 bits.
        return (limit - bytePos) * 8 - bitPos;
    }

    public final boolean readBit() {
        // Offset 0 selects the high bit of the current byte (mask 0x80), and offset 7 selects the
        // low bit.
        boolean result = (data[bytePos] & (128 >> bitPos)) != 0;
        advanceBit();
        return result;
    }

    public final void advanceBit() {
        bitPos++;
        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkInvariant();
    }

    public final int readBits(int numBits) {
        if (numBits == 0) return 0;

        int returnValue = 0;
        // Whole bytes the field spans are ORed in at descending shifts. For offset 6 and 5 bits,
        // the offset becomes 11, the loop takes byte n shifted left 3, and byte n+1 is shifted
        // right 5. Mask 0x1F then keeps the low 2 bits of byte n above the top 3 bits of byte n+1.
        bitPos += numBits;
        while (bitPos > 8) {
            bitPos -= 8;
            returnValue |= (data[bytePos++] & 0xFF) << bitPos;
        }

        int mask = -1 >>> (32 - numBits);
        returnValue |= (data[bytePos] & 0xFF) >> (8 - bitPos);
        returnValue &= mask;

        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkInvariant();
        return returnValue;
    }

    public final long readLong(int numBits) {
        if (numBits <= 32) return readBits(numBits) & 0xFFFFFFFFL;
        // Wider fields are read high part first, then the low 32 bits, and each part is widened
        // without sign extension.
        return (readBits(numBits - 32) & 0xFFFFFFFFL) << 32 | (readBits(32) & 0xFFFFFFFFL);
    }

    public final void skipBits(int numBits) {
        int numBytes = numBits / 8;
        this.bytePos += numBytes;
        // Skipping 13 bits from offset 6 adds 1 byte and 5 bits, and the resulting offset of 11
        // carries into one more byte, ending at offset 3.
        this.bitPos += (numBits - numBytes * 8);
        if (this.bitPos > 7) {
            this.bytePos++;
            this.bitPos -= 8;
        }
        checkInvariant();
    }

    public final void readBytes(int numBits, byte[] buffer) {
        int bytes = numBits >> 3;
        for (int counterBytes = 0; counterBytes < bytes; counterBytes++) {
            buffer[counterBytes] = (byte) (data[bytePos++] << bitPos);
            buffer[counterBytes] |= (data[bytePos] & 0xFF) >> (8 - bitPos);
        }
        int numBitsLeft = (numBits & 7);
        if (numBitsLeft == 0) return;

        buffer[bytes] &= 0xFF >> numBitsLeft;
        int firstBitPos = bitPos;
        int lastBitPos = firstBitPos + numBitsLeft;
        if (lastBitPos > 8) {
            buffer[bytes] |= (data[bytePos++] & 0xFF) << firstBitPos;
            firstBitPos -= 8;
            lastBitPos -= 8;
        }
        bitPos = lastBitPos;
        buffer[bytes] |= (byte) ((data[bytePos] & 0xFF) >> (8 - lastBitPos)) << (8 - numBitsLeft);

        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        checkInvariant();
    }

    public final void readAlignedBytes(int length, byte[] buffer) {
        Checks.checkState(bitPos == 0);
        System.arraycopy(data, bytePos, buffer, 0, length);
        bytePos += length;
        checkInvariant();
    }

    public final void byteAlign() {
        if (bitPos == 0)
            return;

        bitPos = 0;
        bytePos++;

        checkInvariant();
    }

    public final void skipBytes(int bytes) {
        Checks.checkState(bitPos == 0);
        bytePos += bytes;
        checkInvariant();
    }
}
