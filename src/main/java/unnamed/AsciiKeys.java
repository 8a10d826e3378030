/*
 * Turns a string into a ByteArrayValue, one byte per character, and accepts only printable ASCII
 * from '!' to '~' (0x21 to 0x7E). This means space and control characters are rejected. The two
 * converters differ only in the exception they throw. isPrefixOf compares raw byte arrays.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

public final class AsciiKeys {
    public static final int VERSION = 0;

    static {
        // The Charset that is looked up is discarded; the call only runs once, when the class is
        // loaded.
        Charset.forName("UTF-8");
    }

    public static final ByteArrayValue fromAsciiString(String str) {
        byte[] bArr = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            // For example, "a b" fails at the space, because 0x20 is below '!'. An empty string
            // passes and gives an empty value.
            if (charAt < '!' || charAt > '~') {
                StringBuilder sb = new StringBuilder(String.valueOf(charAt).length() + 33);
                sb.append("Not a printable ASCII character: ");
                sb.append(charAt);
                throw new AsciiFormatException(sb.toString());
            }
            // The cast cannot lose bits, because every accepted char is at most 0x7E.
            bArr[i] = (byte) charAt;
        }
        return ByteArrayValue.copyOf(bArr);
    }

    public static final ByteArrayValue fromAsciiStringChecked(String str) throws GeneralSecurityException{
        byte[] bArr = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt < '!' || charAt > '~') {
                StringBuilder sb = new StringBuilder(String.valueOf(charAt).length() + 33);
                sb.append("Not a printable ASCII character: ");
                sb.append(charAt);
                throw new GeneralSecurityException(sb.toString());
            }
            bArr[i] = (byte) charAt;
        }
        return ByteArrayValue.copyOf(bArr);
    }

    /**
     * An empty prefix is a prefix of any array, and a prefix longer than the target always gives
     * false. For example, {1,2} against {1,2,3} gives true.
     */
    public static boolean isPrefixOf(byte[] prefix, byte[] target) {
        if (target.length >= prefix.length) {
            for (int i = 0; i < prefix.length; i++) {
                if (target[i] != prefix[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
