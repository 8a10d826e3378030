package unnamed;

/**
 * Accepts the values whose looked-up code is non-zero.
 */
public final class ZeroCheck implements EnumVerifier {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ZeroCheck INSTANCE = new ZeroCheck();

    @Override
    public final boolean isNonZero(int x) {

        return (ValueCodes.lookup(x)!=0);
    }
}
