/*
 * Lite protocol-buffer message with an enabled flag, a kind code, a name, an item list and
 * presence bits. A static block creates and registers one shared default instance. dynamicMethod
 * answers the runtime's requests for the schema, new instances, builders, the default instance and
 * a lazily created parser, while the accessors read fields directly.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessageLite implements MessageOrBuilder {
    private static final ConfigMessage defaultInstance;
    /**
     * Volatile so that the double-checked creation in dynamicMethod publishes a fully built parser
     * to other threads.
     */
    private static volatile MessageParser parser;
    /**
     * Presence bits 1, 2 and 4 are read by hasFirst, hasSecond and hasThird respectively.
     */
    private int bitField0_;
    private boolean enabled_;
    private int kind_;
    private String name_ = "";
    private ProtoList items_;

    static {
        ConfigMessage instance = new ConfigMessage();
        defaultInstance = instance;
        GeneratedMessageLite.registerDefaultInstance(ConfigMessage.class, instance);
    }

    public ConfigMessage() {
        // Starts from the shared empty list instead of allocating a list for each message.
        this.items_ = ProtoArrayList.EMPTY;
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    public final boolean isEnabled() {
        return this.enabled_;
    }

    public final ProtoList getItems() {
        return this.items_;
    }

    public final int getItemCount() {
        return this.items_.size();
    }

    // Maps the stored kind to its enum number; unknown values fall back to 1.
    public final int getKindValue() {
        int kind;
        mapKind: {
            switch (this.kind_) {
                case 0:
                    kind = 1;
                    break mapKind;
                case 1:
                    kind = 2;
                    break mapKind;
                case 2:
                    kind = 3;
                    break mapKind;
                case 3:
                    kind = 4;
                    break mapKind;
                case 4:
                    kind = 5;
                    break mapKind;
                case 5:
                    kind = 6;
                    break mapKind;
                case 6:
                    kind = 7;
                    break mapKind;
                default:
                    kind = 0;
            }
        }

        // kind stays 0 only through the default branch, so this turns any code outside 0 to 6 into
        // 1: a stored 9 yields 1, while a stored 3 yields 4.
        if (kind == 0 ) kind = 1;
        return kind;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Dispatches on method minus one. 1 returns the byte 1, 3 the schema info, 4 a new empty
        // message, 5 a builder over the default instance, 6 the default instance and 7 the parser.
        // Any other value, 2 included, reaches the throw.
        switch (method - 1){
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {
                        "", "", KindVerifier.INSTANCE, "", "", ""
                };
                return new RawMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(defaultInstance);
            case 5:
                return defaultInstance;
            case 6:
                // Reads the volatile field once, then checks again under the class lock, so only
                // one LazyParser is created even when threads race.
                MessageParser localParser = parser;
                if (localParser == null) {
                    synchronized(ConfigMessage.class){
                        localParser = parser;
                        if (localParser == null) {
                            localParser = new LazyParser(defaultInstance);
                            parser = localParser;
                        }
                    }
                }
                return localParser;
            default:
                throw null;
        }
    }

    public final boolean hasFirst() {
        boolean present;
        if ((this.bitField0_ & 1) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final boolean hasSecond() {
        boolean present;
        if ((this.bitField0_ & 2) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public final String getName() {
        return this.name_;
    }

    public final boolean hasThird() {
        boolean present;
        if ((this.bitField0_ & 4) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }
    
}
