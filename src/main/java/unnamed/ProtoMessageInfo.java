package unnamed;

/**
 * Protobuf-lite message with three instance fields, whose schema, construction and builder are all
 * supplied through dispatchMethod. One default instance is created and registered with the base
 * class when the class loads.
 */
public final class ProtoMessageInfo extends ProtoLiteMessage implements ProtoMessageMarker {
    private static final ProtoMessageInfo DEFAULT_INSTANCE;
    private int version;
    private int count;
    private boolean initialized;

    static {
        ProtoMessageInfo defaultInstance;
        defaultInstance = new ProtoMessageInfo();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoLiteMessage.registerDefaultInstance(ProtoMessageInfo.class, defaultInstance);
    }

    public ProtoMessageInfo() {

    }

    @Override
    public final Object dispatchMethod(int type) {
        // Type is shifted down by one. Type 1 returns byte 1, type 3 the schema info on the
        // default instance, type 4 a new message, type 5 a builder, and type 6 the default
        // instance.
        switch (type - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"", "", ProtoEnumVerifier.INSTANCE, ""};
                final ProtoMessageInfo defaultInstance = DEFAULT_INSTANCE;
                return new MessageSchemaInfo(defaultInstance, "", objects);
            case 3:
                return new ProtoMessageInfo();
            case 4:
                return new ProtoMessageInfoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // Any other type, including 2, reaches throw null, which raises a
                // NullPointerException.
                throw null;
        }
    }
}
