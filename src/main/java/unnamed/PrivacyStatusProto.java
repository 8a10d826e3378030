/*
 * Lite message holding a privacy status enum and two raw state ints, one for GDPR and one for
 * CCPA. Setters reject code 1 and store the caller's code minus two. Getters map the stored int
 * back to a code and return 1 for stored values the mapping does not list. A default instance
 * registered when the class loads backs newBuilder, getDefaultInstance and dynamicMethod.
 */
package unnamed;

public final class PrivacyStatusProto extends GeneratedMessageBase implements MessageLiteOrBuilder {

    private static volatile ProtoParser PARSER;

    private static final PrivacyStatusProto DEFAULT_INSTANCE;

    private int status;

    private int gdprState;

    private int ccpaState;

    public PrivacyStatusProto() {
    }

    public static PrivacyStatusBuilder newBuilder() {
        return (PrivacyStatusBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static PrivacyStatusProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public PrivacyStatusValue getStatus() {
        PrivacyStatusValue value = PrivacyStatusValue.forNumber(this.status);

        // forNumber gives null for a number it does not know, and that case is reported as
        // UNRECOGNIZED rather than null.
        return value == null ? PrivacyStatusValue.UNRECOGNIZED : value;
    }

    public int getGdprState() {
        int i = this.gdprState;

        // Stored values map to returned codes as 0 to 2, 2 to 4, 3 to 5, 4 to 6 and 5 to 7. Stored
        // 1, or any other value, becomes 0 and then returns 1. For example, setGdprState(6) stores
        // 4, which reads back as 6.
        int i2 = 2;

        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {

                            i2 = 0;
                        } else {

                            i2 = 7;
                        }
                    } else {

                        i2 = 6;
                    }
                } else {

                    i2 = 5;
                }
            } else {

                i2 = 4;
            }
        }
        if (i2 == 0) {

            return 1;
        }

        return i2;
    }

    public int getCcpaState() {
        int i = this.ccpaState;

        // Stored 0, 1 and 2 read back as 2, 3 and 4, and any other stored value returns 1. For
        // example, setCcpaState(3) stores 1 and reads back as 3.
        int i2 = 2;

        if (i != 0) {
            if (i != 1) {
                if (i != 2) {

                    i2 = 0;
                } else {

                    i2 = 4;
                }
            } else {

                i2 = 3;
            }
        }
        if (i2 == 0) {

            return 1;
        }

        return i2;
    }

    public void setStatus(PrivacyStatusValue value) {
        // Stores the enum's wire number; a null value fails with NullPointerException.
        this.status = value.getNumber();
    }

    public void setGdprState(int i) {
        // Code 1 goes to EnumErrors.unknownValue before anything is stored. The throw null after
        // it means the method never goes on to store it.
        if (i == 1) {
            EnumErrors.unknownValue();
            throw null;
        }

        this.gdprState = i - 2;
    }

    public void setCcpaState(int i) {
        if (i == 1) {
            EnumErrors.unknownValue();
            throw null;
        }

        this.ccpaState = i - 2;
    }

    // Generated-message dispatch: schema info, new instances, builder, default instance and parser.
    @Override
    public final Object dynamicMethod(int i, GeneratedMessageBase message) {
        // MethodIndex.ordinalOf turns i into the case index. Case 0 gives byte 1, 2 the schema
        // info, 3 a new message, 4 a builder, 5 the default instance and 6 the parser; anything
        // else throws.
        switch (MethodIndex.ordinalOf(i)) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objArr = {"", "", ""};
                return new ProtoSchemaInfo(DEFAULT_INSTANCE, "", objArr);
            }
            case 3: {
                return new PrivacyStatusProto();
            }
            case 4:
                return new PrivacyStatusBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                ProtoParser protoParser;

                // The volatile read lets callers skip the lock once a parser exists, and the
                // re-check under the class lock creates only one LazyMessageParser.
                if ((protoParser = PARSER) == null) {

                    synchronized (PrivacyStatusProto.class) {

                        protoParser = PARSER;
                        if (protoParser == null) {
                            protoParser = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = protoParser;
                        }
                    }
                }
                return protoParser;
        }
        throw null;
    }

    static {
        DEFAULT_INSTANCE = new PrivacyStatusProto();
        GeneratedMessageBase.registerDefaultInstance(PrivacyStatusProto.class, DEFAULT_INSTANCE);
    }
}
