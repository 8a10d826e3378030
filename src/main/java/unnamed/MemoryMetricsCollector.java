/*
 * Samples JVM heap usage on a single-thread scheduled executor. start records the period and
 * schedules a fixed-rate task, built from this collector and a timer, that first runs immediately.
 * collect turns the runtime's current used heap into a timestamped reading. If the executor
 * rejects the task, the failure is only logged and no new task is stored.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MemoryMetricsCollector {
    public static final PerfLogger LOGGER = PerfLogger.getInstance();
    public ScheduledFuture scheduledTask;
    public long intervalMs;
    public final ScheduledExecutorService executor;
    public final ConcurrentLinkedQueue<MemoryReading> queue;
    public final Runtime runtime;

    public MemoryMetricsCollector() {
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        Runtime runtime = Runtime.getRuntime();
        this.scheduledTask = null;
        // Stays -1 until start records a period.
        this.intervalMs = -1;
        this.executor = scheduledExecutorService;
        this.queue = new ConcurrentLinkedQueue<>();
        this.runtime = runtime;
    }

    /**
     * Synchronized so that concurrent starts set the period and the task together. A period of
     * zero or less makes scheduleAtFixedRate throw IllegalArgumentException, which is not caught
     * here.
     */
    public final synchronized void start(long i, TimerStamp timer) {
        this.intervalMs = i;
        try {
            this.scheduledTask = this.executor.scheduleAtFixedRate(new DispatchRunnable13(0, this, timer), 0, i, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            PerfLogger logger = LOGGER;
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to start collecting Memory Metrics: ");
            sb.append(e.getMessage());
            logger.warn(sb.toString());
        }
    }

    /**
     * A null timer yields null. The timestamp is the timer's start plus its elapsed time. Used
     * heap is total minus free memory, scaled and divided by 1024, then clamped into int range by
     * saturatedIntCast.
     */
    public final MemoryReading collect(TimerStamp timer) {
        if (timer == null) {
            return null;
        }
        long millis = timer.epochMicros + timer.elapsedMicros();
        MemoryReading.Builder b = MemoryReading.newBuilder();
        b.setTimestamp(millis);
        Runtime runtime = this.runtime;
        long usedBytes = runtime.totalMemory() - runtime.freeMemory();
        b.setUsedHeapKb(MathUtils.saturatedIntCast(StorageUnits.bytesPerUnit(5) * usedBytes / 1024L));
        return b.build();
    }
}
