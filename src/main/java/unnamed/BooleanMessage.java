/*
 * Lite protocol message holding one boolean field and a presence bit field. A single default
 * instance is created and registered with LiteMessage when the class loads, and accessMethod
 * answers the runtime's numbered requests.
 */
package unnamed;

public final class BooleanMessage extends LiteMessage implements LiteMessageOrBuilder {
    private static final BooleanMessage DEFAULT_INSTANCE;
    private int bitField;
    private boolean value;

    static {
        BooleanMessage booleanMessage = new BooleanMessage();
        DEFAULT_INSTANCE = booleanMessage;
        LiteMessage.registerDefault(BooleanMessage.class, booleanMessage);
    }

    @Override
    public final Object accessMethod(int i) {
        // Codes are shifted down by one: 1 returns the initialized byte, 3 the descriptor, 4 a new
        // instance, 5 a builder and 6 the default. Any other code, including 2, throws.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageDescriptor(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new BooleanMessage();
            case 4:
                return new BooleanMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }
}
