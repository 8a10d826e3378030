/*
 * Message class with two int fields and a presence bitmask. v answers numbered requests from its
 * base class with a marker byte, field metadata, a new instance, a builder, the default instance,
 * or a parser that is created lazily. Each setter stores its input minus 2 and sets one bit in
 * presenceBits: bit 1 for the first value and bit 2 for the second.
 */
package unnamed;

public final class ProtoMessageLite extends vsb implements tvb {
    private static volatile cwb PARSER;
    private static final ProtoMessageLite DEFAULT_INSTANCE = new ProtoMessageLite();
    private int presenceBits;
    private int firstValue;
    private int secondValue;

    static {
        vsb.r(ProtoMessageLite.class, DEFAULT_INSTANCE);
    }

    public static uzh newBuilder() {
        return (uzh) DEFAULT_INSTANCE.n();
    }

    public final void setSecondValue(int i) {
        // An input of 1 goes to ex0.c with the unknown-enum message and leaves the fields
        // unchanged. For example, an input of 5 stores 3 and sets bit 2.
        if (i != 1) {
            this.secondValue = i - 2;
            this.presenceBits |= 2;
            return;
        }
        ex0.c("Can't get the number of an unknown enum value.");
    }

    public final void setFirstValue(int i) {
        // No check on the input here; for example, 4 stores 2 and sets bit 1.
        this.firstValue = i - 2;
        this.presenceBits |= 1;
    }

    // Dispatches on the generated-message operation code.
    @Override
    public final Object v(int i) {
        // Request code i becomes operation i - 1. Operation 1, and any code outside 1 to 7,
        // reaches the throw null at the end of this chain.
        int operation = i - 1;
        if (operation == 0) {
            return (byte) 1;
        }
        if (operation == 2) {
            Object[] fields = {"", "", ""};
            ProtoMessageLite protoMessageLite = DEFAULT_INSTANCE;
            return new kwb(protoMessageLite, "", fields);
        }
        if (operation == 3) {
            return new ProtoMessageLite();
        }
        if (operation == 4) {
            return new uzh(DEFAULT_INSTANCE);
        }
        if (operation == 5) {
            return DEFAULT_INSTANCE;
        }
        if (operation != 6) {
            throw null;
        }
        // Double-checked locking on the class. The volatile PARSER is read once without the lock,
        // then read again under it, so only one osb is created and published to every thread.
        cwb parser = PARSER;
        if (parser == null) {
            synchronized (ProtoMessageLite.class) {
                parser = PARSER;
                if (parser == null) {
                    parser = new osb(DEFAULT_INSTANCE);
                    PARSER = parser;
                }
            }
        }
        return parser;
    }
}
