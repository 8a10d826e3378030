/*
 * Hashes a string's UTF-8 bytes with a digest obtained from createDigest and truncates the result
 * to a configured number of bits. A new digest is obtained and reset under the inherited lock on
 * every call, so concurrent calls never share digest state mid-computation.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class TruncatedDigest extends DigestProvider {
    public final int bitLength;
    public final int byteLength;
    public MessageDigest digest;

    public TruncatedDigest(int bitLength) {
        // Byte length rounds bitLength up to whole bytes; e.g. 20 bits gives 20>>3 = 2 with a
        // remainder of 4, so 3 bytes.
        int i = bitLength >> 3;
        this.byteLength = (bitLength & 7) > 0 ? i + 1 : i;
        this.bitLength = bitLength;
    }

    public final byte[] hash(String s) {
        synchronized (this.lock) {
            MessageDigest messageDigest = createDigest();
            this.digest = messageDigest;
            if (messageDigest == null) {
                // When no digest is available, an empty array is returned instead of throwing.
                return new byte[0];
            }
            messageDigest.reset();
            this.digest.update(s.getBytes(StandardCharsets.UTF_8));
            byte[] digest = this.digest.digest();
            // If the digest is shorter than the requested length, the whole digest is returned
            // with no padding.
            int min = Math.min(digest.length, this.byteLength);
            byte[] truncated = new byte[min];
            System.arraycopy(digest, 0, truncated, 0, min);
            int remainderBits = this.bitLength & 7;
            if (remainderBits > 0) {
                long bits = 0;
                // Packs the kept bytes big-endian into one long, masking each with 255 so negative
                // bytes do not sign-extend.
                for (int index = 0; index < min; index++) {
                    if (index > 0) {
                        bits <<= 8;
                    }
                    bits += truncated[index] & 255;
                }
                // Drop the unused low bits so the result holds exactly bitLength bits
                long shifted = bits >>> (8 - remainderBits);
                // Writes the shifted value back starting from the last byte, so the result is
                // right-aligned. For example, 20 bits over bytes AB CD EF packs to 0xABCDEF, which
                // shifts right by 4 to 0x0ABCDE and is stored as 0A BC DE.
                int position = min;
                while (--position >= 0) {
                    truncated[position] = (byte) (shifted & 255);
                    shifted >>>= 8;
                }
            }
            return truncated;
        }
    }
}
