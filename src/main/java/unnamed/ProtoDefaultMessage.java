/*
 * Lite message whose single default instance is created and registered with LiteMessage when the
 * class loads.
 */
package unnamed;

public final class ProtoDefaultMessage extends LiteMessage implements MessageLiteMarker {

    private static final ProtoDefaultMessage DEFAULT_INSTANCE = new ProtoDefaultMessage();
    private int zzd;
    private boolean zze;

    static {
        LiteMessage.registerDefaultInstance(ProtoDefaultMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Operation codes are shifted down by one. Code 1 returns byte 1, 3 the MessageInfo, 4 a
        // new empty instance, 5 a builder over the default instance and 6 the default instance.
        // Any other code reaches throw null, which raises NullPointerException.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] fields = new Object[]{"", ""};
                return new MessageInfo(ProtoDefaultMessage.DEFAULT_INSTANCE, "", fields);
            case 3:
                return new ProtoDefaultMessage();
            case 4:
                return new MessageBuilder(ProtoDefaultMessage.DEFAULT_INSTANCE);
            case 5:
                return ProtoDefaultMessage.DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

}
