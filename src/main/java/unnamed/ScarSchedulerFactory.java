/*
 * Builds a new TimedScheduler on every create call from three providers, read in the order
 * executor, clock, monitor. Each value is cast to ScheduledExecutorService, Clock or TaskMonitor,
 * so a provider yielding another type makes create throw ClassCastException.
 */
package unnamed;

import com.google.android.gms.common.util.Clock;

import java.util.concurrent.ScheduledExecutorService;

public final class ScarSchedulerFactory implements ValueSupplier2 {
    public final ProtoFactory clockProvider;
    public final ProtoFactory monitorProvider;
    public final ProtoFactory serviceProvider;

    public ScarSchedulerFactory(ProtoFactory scheduledExecutorService, ProtoFactory clock, ProtoFactory monitor) {
        this.serviceProvider = scheduledExecutorService;
        this.clockProvider = clock;
        this.monitorProvider = monitor;
    }

    @Override // unnamed.ValueSupplier2
    public final TimedScheduler create() {
        Object service = this.serviceProvider.get();
        return new TimedScheduler((ScheduledExecutorService) service, (Clock) this.clockProvider.get(), (TaskMonitor) this.monitorProvider.get());
    }
}
