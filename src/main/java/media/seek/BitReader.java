package media.seek;

import util.Preconditions;

/** Reads sequences of bits from a byte array. */
public final class BitReader {

  private final byte[] data;
  private final int limit;

  private int bitOffset;
  private int bytePosition;

  public BitReader(byte[] data) {
    this.data = data;
    limit = data.length;
  }

  /**
   * A valid position is any bit of a byte before limit, or exactly limit with bitOffset 0, which
   * means all data has been consumed.
   */
  private void checkInvariant() {
    Preconditions.checkState(
        bytePosition >= 0
            && (bytePosition < limit || (bytePosition == limit && bitOffset == 0)));
  }

  /** Returns the current read offset in bits. */
  public int getBitPosition() {
    return bytePosition * 8 + bitOffset;
  }

  /** Reads a single bit. */
  public boolean readBoolean() {
    // Bits are taken least significant first: bitOffset 0 is the lowest bit of the byte.
    boolean returnValue = ((data[bytePosition] & 0xFF) >> bitOffset & 1) == 1;
    skipBits(1);
    return returnValue;
  }

  /**
   * Reads up to 32 bits.
   *
   * @param numBits The number of bits to read.
   * @return The read bits stored in the lowest-order bits of the returned integer.
   */
  public int readBits(int numBits) {
    int initialByteOffset = bytePosition;
    // Example: with bitOffset 5 and numBits 10, three bits come from this byte. The next byte is
    // shifted left by 3, which makes 11 bits, and the result is masked to 10 bits.
    int bitsWritten = Math.min(numBits, 8 - bitOffset);

    // Remaining bits of the current byte, starting at the bit offset.
    int returnValue = ((data[initialByteOffset] & 0xFF) >> bitOffset) & (0xFF >> (8 - bitsWritten));

    // Append following bytes until enough bits are read.
    int nextByte = initialByteOffset + 1;
    while (bitsWritten < numBits) {
      returnValue |= (data[nextByte] & 0xFF) << bitsWritten;
      bitsWritten += 8;
      nextByte++;
    }

    skipBits(numBits);
    // The mask drops the extra high bits read from the last byte. With numBits 32 the shift is 0
    // and every bit is kept.
    return returnValue & (0xFFFFFFFF >>> (32 - numBits));
  }

  /** Advances the read position by the specified number of bits. */
  public void skipBits(int numBits) {
    bytePosition += (numBits / 8);
    // Equals numBits % 8. Example: skipping 13 bits from bitOffset 6 adds 1 byte and 5 bits, and
    // the carry below turns that into 2 bytes and bitOffset 3.
    bitOffset += (numBits - (numBits / 8) * 8);

    if (bitOffset > 7) {
      bytePosition++;
      bitOffset -= 8;
    }
    checkInvariant();
  }
}
