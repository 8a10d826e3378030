/*
 * Protocol buffer lite message with two string fields and one nested message; each setter records
 * presence with a bit in bitField. The static block creates the single default instance and
 * registers it with GeneratedMessageLite. dynamicMethod dispatches on a method number to return
 * that instance, a new message, a builder, the message info or a shared parser built lazily.
 * newBuilder() starts a builder from the default instance.
 */
package unnamed;

public final class ProtoMessage
extends GeneratedMessageLite
implements MessageOrBuilder {

    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField;
    private String first;
    private String second;
    private ProtoMessageLite nested;
    private static volatile MessageParser PARSER;

    static {
        ProtoMessage instance;
        DEFAULT_INSTANCE = instance = new ProtoMessage();
        GeneratedMessageLite.registerDefaultInstance(ProtoMessage.class, instance);
    }

    public ProtoMessage() {
        this.first = "";
        this.second = "";
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Cases are offset by one: method 1 gives the byte 1, 3 the message info, 4 a new message,
        // 5 a builder, 6 the default instance and 7 the parser. Any other number reaches throw
        // null, which raises NullPointerException.
        switch (method - 1) {
            default: {
                break;
            }
            case 6: {
                MessageParser schema = PARSER;
                if (schema == null) {
                    // Double-checked locking: the volatile field is read again under the class
                    // lock, so at most one parser is ever stored.
                    synchronized (ProtoMessage.class) {
                        schema = PARSER;
                        if (schema == null) {
                            schema = new LazyParser(DEFAULT_INSTANCE);
                            PARSER = schema;
                        }
                    }
                    return schema;
                }
                return schema;
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 4: {
                return new FallbackHandler(DEFAULT_INSTANCE);
            }
            case 3: {
                return new ProtoMessage();
            }
            case 2: {
                Object[] object = new Object[]{"", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", object);
            }
            case 0: {
                return (byte)1;
            }
        }
        throw null;
    }

    public static FallbackHandler newBuilder() {
        return (FallbackHandler)DEFAULT_INSTANCE.createBuilder();
    }

    public final String getFirst() {
        return this.first;
    }

    public final void setFirst(String value) {
        // getClass() throws NullPointerException on a null value before the presence bit or the
        // field changes.
        value.getClass();
        this.bitField |= 1;
        this.first = value;
    }

    public final void setNested(ProtoMessageLite value) {
        this.nested = value;
        // Bit 2 marks the nested field as set; the string setters use bits 1 and 4.
        this.bitField |= 2;
    }

    public final void setSecond(String value) {
        value.getClass();
        this.bitField |= 4;
        this.second = value;
    }
}
