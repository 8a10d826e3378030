/*
 * Computes a 128-bit hash of the input string and hands the 16 result bytes to the consumer's
 * converter. The hasher state is zeroed, the input and a zero byte are fed in, and full blocks go
 * through munch. The leftover tail and the length finalization are done inline, and then the two
 * 64-bit halves are written out little-endian.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Murmur3HashSupplier implements ValueSupplier {
    public final String input;
    public final HashConsumer resultFactory;

    public Murmur3HashSupplier(HashConsumer resultFactory, String input) {
        super();
        this.resultFactory = resultFactory;
        this.input = input;
    }

    @Override
    public final Object get() {
        // 128-bit Murmur3 over the input bytes, a zero separator byte and an empty suffix
        Murmur128Function.Hasher hasher = new Murmur128Function.Hasher(0);
        hasher.h1 = 0L;
        hasher.h2 = 0L;
        hasher.length = 0;
        hasher.putBytes(this.input.getBytes());
        ByteBuffer buffer = (ByteBuffer) hasher.buffer;
        buffer.put((byte) 0);
        if (buffer.remaining() < 8) hasher.munch();
        hasher.putBytes("".getBytes());
        hasher.munch();
        buffer.flip();

        // tail block of fewer than 16 bytes
        if (buffer.remaining() > 0) {
            // Tail bytes count toward the total length, which is mixed into both halves during
            // finalization.
            hasher.length += buffer.remaining();
            long k1 = 0L;
            long k2 = 0L;
            // The cases fall through on purpose. Bytes 0 to 7 build k1 and bytes 8 to 15 build k2,
            // each little-endian, with k1 read as one long once 8 or more bytes remain. For
            // example, 3 bytes b0 b1 b2 give k1 = b0 | b1 << 8 | b2 << 16 and k2 = 0.
            switch (buffer.remaining()) {
                case 15:
                    k2 ^= (long) (buffer.get(14) & 0xFF) << 48;
                case 14:
                    k2 ^= (long) (buffer.get(13) & 0xFF) << 40;
                case 13:
                    k2 ^= (long) (buffer.get(12) & 0xFF) << 32;
                case 12:
                    k2 ^= (long) (buffer.get(11) & 0xFF) << 24;
                case 11:
                    k2 ^= (long) (buffer.get(10) & 0xFF) << 16;
                case 10:
                    k2 ^= (long) (buffer.get(9) & 0xFF) << 8;
                case 9:
                    k2 ^= (long) (buffer.get(8) & 0xFF);
                case 8:
                    k1 = buffer.getLong();
                    break;
                case 7:
                    k1 ^= (long) (buffer.get(6) & 0xFF) << 48;
                case 6:
                    k1 ^= (long) (buffer.get(5) & 0xFF) << 40;
                case 5:
                    k1 ^= (long) (buffer.get(4) & 0xFF) << 32;
                case 4:
                    k1 ^= (long) (buffer.get(3) & 0xFF) << 24;
                case 3:
                    k1 ^= (long) (buffer.get(2) & 0xFF) << 16;
                case 2:
                    k1 ^= (long) (buffer.get(1) & 0xFF) << 8;
                case 1:
                    k1 ^= buffer.get(0) & 0xFF;
                    break;
                default:
                    Guards.fail("Should never get here.");
                    return null;
            }
            hasher.h1 ^= Long.rotateLeft(k1 * -8663945395140668459L, 31) * 5545529020109919103L;
            hasher.h2 ^= Long.rotateLeft(k2 * 5545529020109919103L, 33) * -8663945395140668459L;
            buffer.position(buffer.limit());
        }

        // finalization
        long h1 = hasher.h1 ^ hasher.length;
        long h2 = hasher.h2 ^ hasher.length;
        h1 += h2;
        h2 += h1;
        h1 = (h1 ^ h1 >>> 33) * -49064778989728563L;
        h1 = (h1 ^ h1 >>> 33) * -4265267296055464877L;
        h1 ^= h1 >>> 33;
        h2 = (h2 ^ h2 >>> 33) * -49064778989728563L;
        h2 = (h2 ^ h2 >>> 33) * -4265267296055464877L;
        h2 ^= h2 >>> 33;
        hasher.h1 = h1 + h2;
        hasher.h2 = h2 + hasher.h1;

        // h1 fills bytes 0 to 7 and h2 fills bytes 8 to 15, each least significant byte first.
        byte[] bArray = ByteBuffer.wrap(new byte[16]).order(ByteOrder.LITTLE_ENDIAN).putLong(hasher.h1).putLong(hasher.h2).array();
        // The converter receives a clone of the wrapped bytes.
        byte[] hashBytes = new HashValue.Bytes(bArray).bytes.clone();
        return this.resultFactory.converter.fromBytes(hashBytes);
    }
}
