/*
 * Schedules runnables after a delay on a ScheduledExecutorService and keeps each pending
 * DelayedTask keyed by its future. It registers itself as a StateListener the first time anything
 * is scheduled. When the listener reports active, a PendingTasksRunnable holding this scheduler is
 * run on the callback executor.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzt;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class DelayedTaskScheduler implements StateListener {
    public final ScheduledExecutorService scheduler;
    public final HashMap pendingTasks = new HashMap();
    public final TaskExecutor callbackExecutor;
    public boolean registered = false;

    public DelayedTaskScheduler(ScheduledExecutorService scheduledExecutorService, TaskExecutor taskExecutor) {
        this.scheduler = scheduledExecutorService;
        this.callbackExecutor = taskExecutor;
    }

    public final void schedule(long delayMillis, Runnable runnable) {
        ScheduledFuture schedule;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        synchronized (this) {
            // Registration happens lazily and only once, under the lock, so concurrent first calls
            // cannot register twice.
            if (!this.registered) {
                zzt.zzg().b(this);
                this.registered = true;
            }
            // The absolute due time from currentTimeMillis is stored in the task, while the
            // executor itself is given the relative delay.
            long currentTimeMillis = zzt.zzk().currentTimeMillis() + delayMillis;
            DelayedTask task = new DelayedTask(this, runnable, currentTimeMillis);
            schedule = this.scheduler.schedule(new DispatchRunnable(task, 1), delayMillis, timeUnit);
            // The future is attached to the task and used as its map key inside the same
            // synchronized block, so code holding this lock sees each task fully registered.
            task.future = schedule;
            this.pendingTasks.put(schedule, task);
        }
    }

    @Override
    public final void onStateChanged(boolean active) {
        if (active) {
            PendingTasksRunnable pendingTasksRunnable = new PendingTasksRunnable(this);
            TaskExecutor taskExecutor = this.callbackExecutor;
            taskExecutor.execute(pendingTasksRunnable);
        }
    }
}
