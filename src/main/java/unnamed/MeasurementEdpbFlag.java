/*
 * Exposes the boolean flag measurement.edpb.service, created with default false; isEnabled reads
 * and unboxes its current value on each call.
 */
package unnamed;

public final class MeasurementEdpbFlag implements ServiceFlagProvider {
    @Deprecated
    public static final FlagValue flag = FlagRegistry.factory.createFlag("measurement.edpb.service", false);

    @Override
    public final boolean isEnabled() {
        return ((Boolean) flag.get()).booleanValue();
    }
}
