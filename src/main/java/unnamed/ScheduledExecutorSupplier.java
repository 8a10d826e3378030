/*
 * Supplies a new single-thread scheduled executor on every get call.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class ScheduledExecutorSupplier implements InstanceSupplier {
    @Override
    public final Object get() {
        return Executors.newSingleThreadScheduledExecutor();
    }
}
