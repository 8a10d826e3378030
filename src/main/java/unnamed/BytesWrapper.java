/*
 * Value wrapper around a copy of a byte prefix. Its equals and hashCode compare by content, and
 * toString prints lowercase hex.
 */
package unnamed;

import java.util.Arrays;

public final class BytesWrapper {
    public final byte[] bytes;

    /**
     * Copies the first i bytes of bArr; an i above bArr.length throws IndexOutOfBoundsException,
     * and an i of 0 gives an empty array.
     */
    public BytesWrapper(byte[] bArr, int i) {
        byte[] bArr2 = new byte[i];
        this.bytes = bArr2;
        System.arraycopy(bArr, 0, bArr2, 0, i);
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof BytesWrapper)) {
            return false;
        }
        BytesWrapper bytesWrapper = (BytesWrapper) obj;
        return Arrays.equals(bytesWrapper.bytes, this.bytes);
    }

    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Bytes(");
        byte[] bArr = this.bytes;
        StringBuilder sb2 = new StringBuilder(bArr.length << 1);
        for (byte b : bArr) {
            // Masking maps each byte to 0..255, so each byte prints as two digits; -1 becomes 255,
            // printed as ff.
            int i = b & 255;
            sb2.append("0123456789abcdef".charAt(i / 16));
            sb2.append("0123456789abcdef".charAt(i % 16));
        }
        sb.append(sb2.toString());
        sb.append(")");
        return sb.toString();
    }
}
