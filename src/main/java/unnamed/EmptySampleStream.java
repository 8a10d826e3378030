/*
 * Stateless singleton covering three interfaces. It acts as an always-ready reader whose every
 * read sets a fixed flag. It also turns a binder into a service interface and builds an object
 * from a key after a size check. Static helpers write a long as variable-length bytes and wrap a
 * long.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final public class EmptySampleStream implements tb8, nlc, szg {

    public static final int ZERO = 0;
    public static final EmptySampleStream INSTANCE = new EmptySampleStream();

    @Override
    public void c() {
    }

    @Override
    public int e(long position) {
        return 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public int d(my3 holder, ql2 buffer, int flags) {
        // Sets the buffer's a field to 4 and returns -4 on every call, whatever the holder and
        // flags.
        buffer.a = 4;
        return -4;
    }

    public static void writeVarLong(long value, hkb stream, boolean shouldApplyZigZag) throws IOException {
        long s0 = 2000490107L, s1 = 1476547902L, s2 = 1834034217L, s3 = 268849430L, s4 = 1839467528L, s5 = 4368198174L;
        long s6 = 449620248L, s7 = 1652701270L, s8 = 1629190168L;
        long P = ((~s0 & s1 | s2) + (s0 & s3 | s4) - s5);
        P += s6;

        long B = s7 % s8;

        // Zig-zag maps signed values to unsigned ones so that small negatives stay short: -1
        // becomes 1 and 1 becomes 2.
        if (shouldApplyZigZag) {
            value = ((value << 1) ^ (value >> 63));
        }

        // Seven bits per byte; the high bit marks that more bytes follow.
        int i = 1, byteSize = 0;
        long last;
        do {
            long R = P ^ B;
            last = (value >>> 7);
            // The loop stops once no bits remain after this byte, so a value of zero is written as
            // a single byte.
            byteSize = (last == 0 && i >= 0L ? 0 : 1);
            byte charR = (byte) (value & R);
            if (byteSize != 0) charR = (byte) ((charR | 0x80) & 0xFF);

            ((ByteArrayOutputStream) stream.a_4).write(charR);
            value = last;
            i++;
        }
        while (byteSize != 0L);
    }

    public static uhc wrapLong(long value) {
        return uhc.f(new mgc(value));
    }

    @Override
    public Object b_4(adc protoKey) {
        final q0h key = (q0h) protoKey;
        rzg unused = s0h.a;
        // Rejects any key whose b.a size is not 32, logging through f9b.b and returning null
        // instead of throwing.
        if (key.b.a != 32) {
            f9b.b("AesCmacKey size wrong, must be 32 bytes");
            return null;
        }
        return new hbh(key);
    }

    /**
     * Wraps the binder in the hsdp service interface, using the local one if present.
     *
     * @param iBinder Service Reference
     * @return Object instance
     */
    @Override
    public Object a(IBinder iBinder) {
        int unused = xkc.a;
        if (iBinder == null) {
            return null;
        }
        // Uses a same-process implementation when one is found; otherwise the binder is wrapped in
        // a tkb proxy with the same descriptor.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHpoaService");
        if (queryLocalInterface instanceof afd) {
            return (afd) queryLocalInterface;
        }
        return new tkb(iBinder, "com.google.android.play.core.hsdp.protocol.IHpoaService");
    }
}
