/*
 * Protocol message with two int fields, clock type and mode, each tracked by its own presence bit.
 * The setters convert the caller's number to the stored form, setting bit 1 for clock type or bit
 * 2 for mode. dynamicMethod answers the runtime's numbered requests: the default instance, new
 * instances, builders, a RawMessageFactory holding the two verifiers, and a lazily created parser.
 * The default instance is registered with GeneratedMessageBase when the class loads.
 */
package unnamed;

public final class FrameTimingMessage extends GeneratedMessageBase<FrameTimingMessage, FrameTimingBuilder> implements MessageMarker {
    private static final FrameTimingMessage DEFAULT_INSTANCE = new FrameTimingMessage();
    public static final int MODE_TWO = 2;
    public static final int MODE_ONE = 1;
    private static volatile ProtoParser<FrameTimingMessage> PARSER = null;
    private int bitField;
    private int clockType;
    private int mode;

    public FrameTimingMessage() {}

    public static FrameTimingBuilder newBuilder() {
        return (FrameTimingBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static FrameTimingMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final void setMode(int modeValue) {
        // Inputs 1 to 4 store 0, 1, 2 and 4. For example, setMode(2) keeps the initial 1 and
        // setMode(4) stores 4. Any other input throws before the field or the bit changes.
        int i = 1;
        switch (modeValue) {
            case 1:
                i = 0;
                break;
            case 2:
                break;
            case 3:
                i = 2;
                break;
            case 4:
                i = 4;
                break;
            default:
                throw null;
        }
        this.mode = i;
        this.bitField |= 2;
    }

    public final void setClockType(int clockTypeValue) {
        // The raw value goes through ProtoDispatchCodes.toIndex, the same conversion dynamicMethod
        // applies to its request codes.
        this.clockType = ProtoDispatchCodes.toIndex(clockTypeValue);
        this.bitField |= 1;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase arg) {
        // Index 1 and any index outside 0 and 2 to 6 throw.
        switch (ProtoDispatchCodes.toIndex(methodToInvoke)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", "", ClockTypeVerifier.INSTANCE, "", ModeVerifier.INSTANCE};
                FrameTimingMessage meta = DEFAULT_INSTANCE;
                return new RawMessageFactory(meta, "", objects);
            case 3:
                return new FrameTimingMessage();
            case 4:
                return new FrameTimingBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                ProtoParser<FrameTimingMessage> parser = PARSER;
                // The volatile PARSER is checked once outside the lock and again inside. Racing
                // threads therefore create at most one parser, and later calls skip the lock.
                if (parser == null) {
                    synchronized (FrameTimingMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    static {
        // Runs after DEFAULT_INSTANCE is assigned, because static initializers execute in textual
        // order.
        GeneratedMessageBase.registerDefault(FrameTimingMessage.class, DEFAULT_INSTANCE);
    }
}
