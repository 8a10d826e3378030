/*
 * Adapts a ScheduledExecutorService so that each scheduling call returns a ScheduledTaskFuture.
 * Each method wraps the work in a task, hands that task to the scheduler, and pairs it with the
 * scheduler's ScheduledFuture. One-shot work uses ListenableTask and repeating work uses
 * RepeatingTask.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutor extends ListeningExecutorDecorator implements ListeningScheduler {

    public final ScheduledExecutorService scheduler;

    public ScheduledExecutor(ScheduledExecutorService scheduler) {
        super(scheduler);
        this.scheduler = scheduler;
    }

    @Override
    public final ScheduledTaskFuture schedule(Callable callable, long delay, TimeUnit unit) {
        ListenableTask task = new ListenableTask(callable);
        ScheduledFuture future = this.scheduler.schedule(task, delay, unit);
        return new ScheduledTaskFuture(task, future);
    }

    @Override
    public final ScheduledTaskFuture scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        RepeatingTask task = new RepeatingTask(runnable);
        // Fixed delay counts from the end of a run: with a 10 s delay and a 3 s task, runs start
        // 13 s apart, while fixed rate with a 10 s period starts them 10 s apart.
        ScheduledFuture future = this.scheduler.scheduleWithFixedDelay(task, initialDelay, delay, unit);
        return new ScheduledTaskFuture(task, future);
    }

    @Override
    public final ScheduledTaskFuture scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        RepeatingTask task = new RepeatingTask(runnable);
        ScheduledFuture future = this.scheduler.scheduleAtFixedRate(task, initialDelay, period, unit);
        return new ScheduledTaskFuture(task, future);
    }

    @Override
    public final ScheduledTaskFuture schedule(Runnable runnable, long delay, TimeUnit unit) {
        // Executors.callable turns the Runnable into a Callable whose result is null, so both
        // overloads can use ListenableTask.
        ListenableTask task = new ListenableTask(Executors.callable(runnable, null));
        ScheduledFuture future = this.scheduler.schedule(task, delay, unit);
        return new ScheduledTaskFuture(task, future);
    }
}
