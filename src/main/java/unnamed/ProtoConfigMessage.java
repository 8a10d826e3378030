/*
 * Protobuf-style message class that registers one shared default instance when the class loads.
 * dispatchMethod answers the base class's numbered requests by returning an initialized flag,
 * schema data, a new instance, a builder, the default instance or a lazily built parser.
 */
package unnamed;

public final class ProtoConfigMessage extends GeneratedMessageBase<ProtoConfigMessage, ConfigBuilder> implements MessageContract {
    private int bitFlags;
    private Descriptor config;
    private int typeCode;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    private String name = "";
    private String description = "";
    /**
     * Declared above the static block, and static initializers run in textual order, so
     * registration sees a non-null instance.
     */
    private static final ProtoConfigMessage DEFAULT_INSTANCE = new ProtoConfigMessage();
    private static volatile ProtoParser<ProtoConfigMessage> parser;

    static {
        registerDefaultInstance(ProtoConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override // unnamed.GeneratedMessageBase
    public final Object dispatchMethod(int i, GeneratedMessageBase generatedMessageBase) {
        // Index 0 reports initialized as byte 1, 2 builds the schema factory from the default
        // instance, 3 gives a fresh message, 4 a builder, 5 the default instance and 6 the parser;
        // any other index reaches throw null and raises NullPointerException.
        switch (ProtoDispatchCodes.toIndex(i)) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = {"", "", TypeCodeVerifier.INSTANCE, "", "", ""};
                ProtoConfigMessage protoConfigMessage = DEFAULT_INSTANCE;
                return new RawMessageFactory(protoConfigMessage, "", objArr);
            case 3:
                return new ProtoConfigMessage();
            case 4:
                return new ConfigBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking: the volatile field is read again inside the class lock,
                // so only one LazyMessageParser is ever published.
                ProtoParser<ProtoConfigMessage> protoParser = parser;
                if (protoParser == null) {
                    synchronized (ProtoConfigMessage.class) {
                        protoParser = parser;
                        if (protoParser == null) {
                            protoParser = new LazyMessageParser(DEFAULT_INSTANCE);
                            parser = protoParser;
                        }
                    }
                }
                return protoParser;
            default:
                throw null;
        }
    }
}
