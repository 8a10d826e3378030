/*
 * Reports a flag as enabled exactly when a non-null FlagConfig was supplied, returning it through
 * FutureUtils.immediate.
 */
package unnamed;

public final class BooleanFlagProvider implements FlagProvider {
    public final boolean enabled;

    public BooleanFlagProvider(FlagConfig config) {
        // Only the presence of the config counts; its contents are not read.
        boolean hasConfig = config != null;
        this.enabled = hasConfig;
    }

    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final ni5 createSupplier() {
        EnabledFlagValue result = new EnabledFlagValue(this.enabled);
        return FutureUtils.immediate(result);
    }
}
