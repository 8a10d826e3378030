/*
 * Generated-style protocol message holding one int value, with a default instance created and
 * registered when the class loads. dynamicMethod answers framework requests by ordinal. It returns
 * a byte 1 for ordinal 0, message info, a fresh instance, a builder seeded with the default
 * instance, the default instance itself, or a parser created on first request.
 */
package unnamed;

public final class ValueMessage extends GeneratedMessageBase implements MessageLiteOrBuilder {
    private static final ValueMessage DEFAULT_INSTANCE;
    private static volatile ProtoParser PARSER;
    private int value;

    static {
        ValueMessage defaultInstance = new ValueMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // Registration runs once, in the static initializer, before any caller can reach
        // getDefaultInstance or newBuilder.
        GeneratedMessageBase.registerDefaultInstance(ValueMessage.class, defaultInstance);
    }

    public final int getValue() {
        return this.value;
    }

    public static ValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ValueMessageBuilder newBuilder() {
        return (ValueMessageBuilder) ValueMessage.DEFAULT_INSTANCE.createBuilder();
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase argument) {
        switch(ProtoDispatchCodes.ordinalOf(methodToInvoke)) {
            case 0: {
                return Byte.valueOf((byte) 1);
            }
            case 2: {
                return new RawMessageFactory(ValueMessage.DEFAULT_INSTANCE, "", new Object[]{""});
            }
            case 3: {
                return new ValueMessage();
            }
            case 4: {
                return new ValueMessageBuilder(ValueMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return ValueMessage.DEFAULT_INSTANCE;
            }
            case 6: {
                // Double-checked locking on the volatile PARSER field gives all concurrent callers
                // the same parser, and it is built at most once.
                ProtoParser parser = ValueMessage.PARSER;
                if(parser == null) {
                    synchronized(ValueMessage.class) {
                        parser = ValueMessage.PARSER;
                        if(parser == null) {
                            parser = new LazyMessageParser(ValueMessage.DEFAULT_INSTANCE);
                            ValueMessage.PARSER = parser;
                        }
                    }
                }

                return parser;
            }
        }

        throw null;
    }
}
