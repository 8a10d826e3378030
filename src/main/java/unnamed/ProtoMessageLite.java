/*
 * Message type with one bfh field starting at ogh.e. newBuilder casts u() of the default instance
 * to MessageBuilderImpl. y picks its result by cl3.d(i): byte 1, a pgh referencing ProtoEnumRef, a
 * new instance, a MessageBuilderImpl, the default instance or the parser, with other values
 * reaching throw null.
 */
package unnamed;

public final class ProtoMessageLite
        extends ueh
        implements cgh {
    private bfh zza = ogh.e;
    private static final ProtoMessageLite DEFAULT_INSTANCE = new ProtoMessageLite();
    private static volatile lgh PARSER;


    public static MessageBuilderImpl newBuilder() {
        return (MessageBuilderImpl) DEFAULT_INSTANCE.u();
    }

    @Override
    public final Object y(int i, ueh arg) {
        switch (cl3.d(i)) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                return new pgh(DEFAULT_INSTANCE, "", new Object[]{"", ProtoEnumRef.class});
            }
            case 3: {
                return new ProtoMessageLite();
            }
            case 4: {
                return new MessageBuilderImpl(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                lgh protoParser;
                lgh protoParser2 = PARSER;
                // A volatile read comes first, then a re-check under the class lock, so only one
                // qeh is stored in PARSER.
                if (protoParser2 != null) return protoParser2;
                synchronized (ProtoMessageLite.class) {
                    protoParser = PARSER;
                    if (protoParser == null) {
                        protoParser = new qeh(DEFAULT_INSTANCE);
                        PARSER = protoParser;
                    }
                }
                return protoParser;
            }
        }
        throw null;
    }

    static {
        // DEFAULT_INSTANCE is already assigned here, since static initialisers run in source
        // order.
        ueh.x(ProtoMessageLite.class, DEFAULT_INSTANCE);
    }
}
