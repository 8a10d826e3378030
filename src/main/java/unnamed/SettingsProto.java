/*
 * Lite message with a presence bit field, a kind int paired with an Object value, two SettingsPart
 * sub-messages and three more ints. Through dynamicMethod it gives schema info, new instances,
 * builders and the default instance registered when the class loads.
 */
package unnamed;

public final class SettingsProto extends LiteMessage implements LiteMessageView {

    private static final SettingsProto DEFAULT_INSTANCE;

    private int bitField0;
    private int kind;
    private Object value;
    private SettingsPart first;
    private SettingsPart second;
    private int mode;
    private int count;
    private int size;

    public SettingsProto() {
        this.kind = 0;
    }

    // Generated-message dispatch: schema info, new instances, builder and default instance.
    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // The twelve schema entries hold verifier singletons at slots 4, 6 and 10 and the
                // SettingsEntry class at slot 11; all other slots are strings.
                Object[] objArr = new Object[12];
                objArr[0] = "";
                objArr[1] = "";
                objArr[2] = "";
                objArr[3] = "";
                StateVerifier stateVerifier = StateVerifier.INSTANCE;
                TypeVerifier typeVerifier = TypeVerifier.INSTANCE;
                objArr[4] = KindVerifier.INSTANCE;
                objArr[5] = "";
                objArr[6] = stateVerifier;
                objArr[7] = "";
                objArr[8] = "";
                objArr[9] = "";
                objArr[10] = typeVerifier;
                objArr[11] = SettingsEntry.class;
                return new MessageInfoRecord(DEFAULT_INSTANCE, "", objArr);
            }
            case 3: {
                return new SettingsProto();
            }
            case 4:
                return new SettingsProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            // Indexes that are not listed, such as 2 or 7, raise NullPointerException through
            // throw null, so this message has no parser case.
            default:
                throw null;
        }
    }

    static {
        // The default instance is built and registered with LiteMessage for this class once the
        // class loads, before any dynamicMethod call can return it.
        DEFAULT_INSTANCE = new SettingsProto();
        LiteMessage.registerDefaultInstance(SettingsProto.class, DEFAULT_INSTANCE);
    }
}
