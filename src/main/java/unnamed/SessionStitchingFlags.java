/*
 * Exposes a boolean measurement flag, defaulting to false, that gates session stitching. The flag
 * is built once when the class loads and is read on each call.
 */
package unnamed;

public final class SessionStitchingFlags implements SessionStitchingFlagProvider {
    @Deprecated
    public static final MeasurementFlag sessionStitchingFlag;

    static {
        sessionStitchingFlag = MeasurementFlagFactory.DEFAULT.booleanFlag("measurement.session_stitching_token_enabled", false);
    }

    @Override
    public final boolean isSessionStitchingEnabled() {
        return (Boolean) sessionStitchingFlag.get();
    }
}
