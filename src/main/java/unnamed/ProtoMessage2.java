/*
 * Message type with four strings and two ints, of which getCount and getUrl expose zzh and zzi.
 * The static block registers DEFAULT_INSTANCE with vsb; it runs after that field is set, because
 * static initialisers follow source order.
 */
package unnamed;

public final class ProtoMessage2 extends vsb implements tvb {
    private static volatile cwb PARSER;
    private static final ProtoMessage2 DEFAULT_INSTANCE = new ProtoMessage2();
    private int zzb;
    private int zzh;
    private String zze = "";
    private String zzf = "";
    private String zzg = "";
    private String zzi = "";

    static {
        vsb.r(ProtoMessage2.class, DEFAULT_INSTANCE);
    }

    public static ProtoMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object v(int i) {
        // Codes are shifted by one: i = 1 gives byte 1, 3 a kwb over the default instance, 4 a new
        // message, 5 a builder, 6 the default instance and 7 the parser. i = 2 and any other code
        // reach throw null.
        switch (i - 1) {
            case 0: {
                return (byte)1;
            }
            case 2: {
                return new kwb(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ""});
            }
            case 3: {
                return new ProtoMessage2();
            }
            case 4: {
                return new ProtoMessage2Builder(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                cwb messageParser;
                // The volatile read skips the lock once PARSER is set, and the re-check under the
                // class lock keeps a second osb from being stored.
                cwb messageParser2 = PARSER;
                if (messageParser2 != null) return messageParser2;
                synchronized (ProtoMessage2.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new osb(DEFAULT_INSTANCE);
                        PARSER = messageParser;
                    }
                }
                return messageParser;
            }
        }
        throw null;
    }

    public final int getCount() {
        return this.zzh;
    }

    public final String getUrl() {
        return this.zzi;
    }
}
