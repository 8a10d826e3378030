package unnamed;

/**
 * Parses and validates FLAC frame headers during sync detection and frame reading.
 */
public final class FlacFrameParser {

  /**
   * Determines whether the data at {@code bitReader.position} looks like the supposed frame header.
   *
   * @param bitReader Holds the data to be checked. {@code bitReader.position} must be a byte aligned
   *                  position where the magic sync code should be present.
   * @param streamInfo The stream info.
   * @param syncCode Magic sync code of FLAC.
   * @param result Value parsed from a valid frame is set here.
   * @return true If the frame header is valid.
   */
  public static boolean matchesFrameHeader(
      FlacBitReader bitReader, FlacStreamInfo streamInfo, int syncCode, FlacFrameResult result) {
    // Kept so the CRC can later cover every header byte from the sync code up to the CRC byte.
    int initialPosition = bitReader.position;
    // The first four bytes hold the sync code, blocking strategy, block size key, sample rate key,
    // channel assignment, sample size key and reserved bit.
    long frameHeader = bitReader.readUnsignedInt();

    // Sync code and blocking strategy bit (upper 16 bits).
    long syncCodeFromStream = (frameHeader >>> 16);
    if (syncCodeFromStream != syncCode) {
      return false;
    }

    // The low bit of the upper 16 bits is the blocking strategy; 1 means the number that follows
    // counts samples rather than frames.
    boolean isVariableBlockSizeStream = ((syncCodeFromStream & 1) == 1);
    long checkedField = frameHeader >> 12;
    int blockSizeKey = (int) (checkedField & 15);
    checkedField = frameHeader >> 8;
    int sampleRateKey = (int) (checkedField & 15);
    checkedField = frameHeader >> 4;
    int channelAssignment = (int) (checkedField & 15);
    checkedField = frameHeader >> 1;
    int bitsPerSampleKey = (int) (checkedField & 7);
    checkedField = frameHeader;
    boolean reservedBit = (checkedField & 1) == 1;

    // Keys 0 to 7 give channels minus one, 8 to 10 are stereo decorrelation modes that need
    // exactly two channels, and 11 to 15 are reserved.
    if (channelAssignment <= 7) {
      if (channelAssignment != streamInfo.channels - 1) {
        return false;
      }
    } else if (channelAssignment <= 10) {
      if (streamInfo.channels != 2) {
        return false;
      }
    } else {
      return false;
    }

    if (bitsPerSampleKey == 0 || bitsPerSampleKey == streamInfo.bitsPerSampleKey) {
      // Valid bits per sample value.
    } else {
      return false;
    }

    if (reservedBit) {
      return false;
    }

    // Sample/frame number.
    long timestamp;
    try {
      timestamp = bitReader.readUtf8EncodedLong();
    } catch (NumberFormatException e) {
      return false;
    }

    if (!isVariableBlockSizeStream) {
      // Fixed-blocksize stream uses frame numbers, convert to sample number.
      timestamp *= streamInfo.maxBlockSize;
    }

    // A totalSamples of 0 means the length is unknown, so no upper bound is applied. Example:
    // frame 3 with maxBlockSize 4096 gives sample 12288.
    if (streamInfo.totalSamples != 0 && timestamp > streamInfo.totalSamples) {
      return false;
    }

    result.sampleNumber = timestamp;

    // Block size.
    int blockSize = readBlockSize(blockSizeKey, bitReader);
    long maxSamplePosition = streamInfo.totalSamples;
    if (blockSize == -1) {
      // Reserved.
      return false;
    }
    if ((maxSamplePosition != 0 && timestamp + blockSize < maxSamplePosition)
        && blockSize < streamInfo.minBlockSize) {
      // Block smaller than minBlockSize, except the last block of the stream:
      // we don't know end sample number, so can't decide if it's the last block or invalid.
      return false;
    }
    if (blockSize > streamInfo.maxBlockSize) {
      // Block larger than maxBlockSize.
      return false;
    }

    // Sample rate.
    int desiredSampleRate = streamInfo.sampleRate;
    if (sampleRateKey == 0) {
      // Sample rate is taken from the stream info.
    } else if (sampleRateKey <= 11) {
      if (sampleRateKey != streamInfo.sampleRateKey) {
        return false;
      }
    } else if (sampleRateKey == 12) {
      // Key 12 stores kilohertz in one byte, e.g. 44 gives 44000.
      int actualSampleRate = bitReader.readUnsignedByte() * 1000;
      if (actualSampleRate != desiredSampleRate) {
        return false;
      }
    } else if (sampleRateKey <= 14) {
      int actualSampleRate = bitReader.readUnsignedShort();
      // Key 13 stores hertz directly; key 14 stores tens of hertz, e.g. 4410 gives 44100.
      if (sampleRateKey == 14) {
        actualSampleRate *= 10;
      }
      if (actualSampleRate != desiredSampleRate) {
        return false;
      }
    } else {
      return false;
    }

    // CRC.
    int desiredCrc = bitReader.readUnsignedByte();
    int actualCrc = 0;
    int crcStart = initialPosition;
    // Minus one leaves out the CRC byte just read.
    int crcEnd = bitReader.position - 1;
    byte[] bytes = bitReader.data;
    for (int i = crcStart; i < crcEnd; i++) {
      // Table-driven CRC-8, updated one header byte at a time.
      actualCrc = CrcTables.CRC8_TABLE[actualCrc ^ (bytes[i] & 0xFF)];
    }
    if (desiredCrc != actualCrc) {
      return false;
    }

    if (bitReader.bytesLeft() == 0) {
      // No data left to check the first subframe.
      return true;
    }

    // Now check the first subframe. It should have zero padding.
    int subframeHeader = bitReader.nextUnsignedByte();
    // The first bit of a subframe header must be zero padding.
    if ((subframeHeader & 0x80) != 0) {
      return false;
    }
    // Type is bits 6 to 1. Types 2 to 7 and 13 to 31 are reserved.
    int subframeType = (subframeHeader & 0x7E) >> 1;
    if ((subframeType >= 2 && subframeType <= 7) || (subframeType >= 13 && subframeType <= 31)) {
      AppLog.log("FlacFrameReader",
              "Ignoring frame where first subframe has a reserved type: " + subframeType);
      return false;
    }
    return true;
  }

  /**
   * Reads variable-length block size in frame header (BLOCK_SIZE).
   *
   * @param blockSizeKey Key parsed from a frame header, specifying how to read actual block size.
   * @param bitReader Bit reader to read from.
   * @return Block size, or -1 if the value is reserved.
   */
  public static int readBlockSize(int blockSizeKey, FlacBitReader bitReader) {
    if (blockSizeKey >= 8 && blockSizeKey <= 15) {
      // Block size stored as 2 ^ n where n >= 8.
      return 1 << blockSizeKey;
    } else if (blockSizeKey >= 2 && blockSizeKey <= 5) {
      // Block size stored as 576 * (2 ^ (n - 2)).
      return 576 << (blockSizeKey - 2);
    }
    // Keys 6 and 7 read an extra 8 or 16 bit value stored minus one, e.g. 255 gives 256. Key 0 is
    // reserved and returns -1.
    switch (blockSizeKey) {
      case 1:
        return 192;
      case 6:
        return bitReader.readUnsignedByte() + 1;
      case 7:
        return bitReader.readUnsignedShort() + 1;
      default:
        return -1;
    }
  }
}
