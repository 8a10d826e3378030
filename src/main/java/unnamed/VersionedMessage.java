/*
 * Generated-style lite message with two int fields and a presence bit word, whose single default
 * instance is created and registered with GeneratedMessageBase when the class loads. dynamicMethod
 * maps each request code through ProtoDispatchCodes and returns message info, a new instance, a
 * builder, the default instance, a shared parser or the byte 1.
 */
package unnamed;

public final class VersionedMessage extends GeneratedMessageBase<VersionedMessage, VersionedMessageBuilder>
                        implements MessageLiteOrBuilder {

    public static final int FIRST_TAG = 1;

    public static final int SECOND_TAG = 2;

    private static volatile ProtoParser<VersionedMessage> parser;
    private static final VersionedMessage DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new VersionedMessage();
        GeneratedMessageBase.registerDefaultInstance(VersionedMessage.class, DEFAULT_INSTANCE);
    }

    private int bits;
    private int firstValue;
    private int secondValue;

    @Override
    public final Object dynamicMethod(int methodToInvoke, GeneratedMessageBase param) {
        switch (ProtoDispatchCodes.dispatchOf(methodToInvoke)) {
            case 2:
                Object[] objects = new Object[]{
                        "", "", "",
                };
                return new EncodedMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new VersionedMessage();
            case 4:
                return new VersionedMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile field creates at most one parser, even
                // under concurrent calls.
                ProtoParser<VersionedMessage> lp = parser;
                if (lp == null) {
                    synchronized (VersionedMessage.class) {
                        lp = parser;
                        if (lp == null) {
                            parser = lp = new LazyMessageParser<VersionedMessage>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return lp;
            case 0:
                return (byte) 1;
            // Unlisted codes throw NullPointerException, since throwing null raises one.
            default:
                throw null;
        }
    }
}
