/*
 * Message type whose dynamicMethod answers framework requests by number: initialization status,
 * schema, a new instance, a builder or the default instance. The class registers its default
 * instance with ProtoMessage when it is loaded.
 */
package unnamed;

public final class SettingsMessage extends ProtoMessage implements ProtoMessageOrBuilder
{
    private static final SettingsMessage DEFAULT_INSTANCE;
    private SettingsBody zzf;
    private SettingsHeader zze;
    private int zzd;
    
    @Override
    public final Object dynamicMethod(final int i) {
        // Requests are numbered from 1, so i = 1 reaches case 0 and returns 1, i = 3 gives the
        // schema and i = 6 the default instance; any other i, including 2, throws.
        switch (i - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                return new ProtoSchema(SettingsMessage.DEFAULT_INSTANCE, "", new Object[] { "", "", "" });
            }
            case 3: {
                return new SettingsMessage();
            }
            case 4: {
                return new SettingsMessageBuilder(SettingsMessage.DEFAULT_INSTANCE);
            }
            case 5: {
                return SettingsMessage.DEFAULT_INSTANCE;
            }
            default: {
                throw null;
            }
        }
    }
    
    static {
        // Runs at class load, so the default instance exists before any dynamicMethod call returns
        // it.
        ProtoMessage.registerDefault(SettingsMessage.class, DEFAULT_INSTANCE = new SettingsMessage());
    }
}
