/*
 * Protocol buffer message with one int and two nested message fields. Its dynamicMethod answers
 * operation codes with the initialized flag, schema info, a new instance, a builder or the
 * default.
 */
package unnamed;

public final class ProtoPayload extends ProtoMessage implements ProtoMessageOrBuilder {

    private static final ProtoPayload DEFAULT_INSTANCE;
    static {
        // Created once at class load and registered by class, so the default exists before any
        // instance is built.
        ProtoPayload payload = new ProtoPayload();
        DEFAULT_INSTANCE = payload;
        ProtoMessage.registerDefaultInstance(ProtoPayload.class, payload);
    }

    // field names are looked up by name from the schema info
    private int zzd;
    private FirstMessage zze;
    private SecondMessage zzf;

    @Override
    public final Object dynamicMethod(int arg) {

        int status;

        // Codes are shifted by one: code 4 gives status 3 and a new message, code 6 gives status 5
        // and the default instance.
        status = arg - 1;
        if (status != 0) {
            if (status != 2) {
                if (status != 3) {
                    if (status != 4) {
                        if (status != 5) {
                            throw null;
                        }

                        return ProtoPayload.DEFAULT_INSTANCE;
                    }

                    return new ProtoPayloadBuilder(ProtoPayload.DEFAULT_INSTANCE);
                }

                return new ProtoPayload();
            }

            Object[] objArr = {
                    "", "", ""
            };

            return new ProtoSchemaInfo(ProtoPayload.DEFAULT_INSTANCE, "", objArr);
        }

        return Byte.valueOf((byte) 1);
    }
}
