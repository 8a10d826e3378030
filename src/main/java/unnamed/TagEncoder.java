/*
 * Builds 5-byte values: a one-byte tag, 0 or 1, followed by the int in big-endian order, the
 * ByteBuffer default.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TagEncoder {

    public static final Bytes EMPTY = Bytes.of(new byte[0]);

    public static final Bytes encodeIntTag0(int val) {
        // Example: val 258 gives bytes 00 00 00 01 02.
        byte[] valBytes = ByteBuffer.allocate(5).put((byte) 0).putInt(val).array();
        return Bytes.of(valBytes);
    }

    public static final Bytes encodeIntTag1(int val) {
        byte[] valBytes = ByteBuffer.allocate(5).put((byte) 1).putInt(val).array();
        return Bytes.of(valBytes);
    }
}
