/*
 * Message type whose default instance is registered when the class loads. dynamicMethod answers
 * the runtime's numbered requests with values, the schema, new instances and builders.
 */
package unnamed;

public final class ProtoMessage extends LiteMessage implements LiteMessageView {
    private static final ProtoMessage zzb = new ProtoMessage();
    // Field names are resolved reflectively through the message schema.
    private int zzd;
    private int zze;
    private int zzf;
    private boolean zzg;
    private boolean zzh;

    static {
        LiteMessage.registerDefaultInstance(ProtoMessage.class, zzb);
    }

    @Override
    public final Object dynamicMethod(int i) {
        // The cases are shifted by one. i = 1 returns byte 1, 3 the schema, 4 a new message, 5 a
        // builder and 6 the shared default instance. 2 and any other value throw
        // NullPointerException through throw null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageSchema(zzb, "", new Object[]{"", "", TypeVerifier.INSTANCE, "", StateVerifiers.STATE, "", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new ProtoMessageBuilder(zzb);
            case 5:
                return zzb;
            default:
                throw null;
        }
    }
}
