/*
 * Message type with a timestamp, a code and a payload slot tagged by payloadCase. The static block
 * registers its default instance with sbi. newBuilder and f serve builders, new instances and
 * schema data from that default.
 */
package unnamed;

public final class TelemetryEvent
        extends sbi implements oei {
    private static final TelemetryEvent DEFAULT_INSTANCE;
    private int bitField0;
    private Object payload;
    private long timestamp;
    private int code;
    private int payloadCase = 0;

    static {
        TelemetryEvent argLevelEvent = new TelemetryEvent();
        DEFAULT_INSTANCE = argLevelEvent;
        sbi.l(TelemetryEvent.class, argLevelEvent);
    }

    public static kch newBuilder() {
        return (kch) DEFAULT_INSTANCE.g();
    }

    public static void setPayload(TelemetryEvent event, npg value) {
        event.payload = value;
        // Storing the payload also sets payloadCase from its initial 0 to 38, so the tag always
        // matches what this setter stored.
        event.payloadCase = 38;
    }

    public static void setTimestamp(TelemetryEvent event, long value) {
        // Bit 0 of bitField0 records that the timestamp has been set.
        event.bitField0 |= 1;
        event.timestamp = value;
    }

    @Override
    public final Object f(int methodId) {
        // Ids are shifted down by one. For example, 4 becomes case 3 and returns a new empty
        // instance. Id 1 gives byte 1, 3 gives the efi schema, 5 gives a builder and 6 gives the
        // default instance. Ids 2, 7 and any others hit default and throw NullPointerException.
        switch (methodId - 1) {
            default: {
                throw null;
            }
            case 0: {
                return (byte) 1;
            }
            case 2: {
                // The array is passed unchanged with the default instance to efi.
                Object[] objects = new Object[]{"", "", "", tvh.class, "", zyh.class, pnh.class, bdf.class, cth.class, wof.class, kbh.class, mjf.class, s4g.class, iph.class, uqh.class, w4i.class, oxh.class, x6i.class, "", q6i.class, zzh.class, veg.class, g3i.class, n2i.class, arf.class, h7i.class, j5i.class, npg.class};
                return new efi(DEFAULT_INSTANCE, "", objects);
            }
            case 3: {
                return new TelemetryEvent();
            }
            case 4: {
                return new kch(DEFAULT_INSTANCE);
            }
            case 5: 
        }
        return DEFAULT_INSTANCE;
    }
}
