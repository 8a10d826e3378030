/*
 * Runs one of two timeout actions chosen by kind. Kind 0 reports a consent form error and cancels
 * the pending privacy options request. Any other kind removes the task's future from its
 * scheduler's pending map under the scheduler's lock. Only if that removal found the task does it
 * run the task's runnable on the callback executor.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public final class ScheduledCancelTask implements Runnable {
    public final int kind;
    public final Object payload;

    public ScheduledCancelTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                new ConsentFormError(3, "Privacy options form is being loading. Please try again later.").report();
                ((PrivacyOptionsRequest) payload).cancel();
                return;
            }
            default: {
                ScheduledTask task = (ScheduledTask) payload;
                DelayedTaskScheduler delayedTaskScheduler = task.scheduler;
                ScheduledTask removed;
                synchronized (delayedTaskScheduler) {
                    ScheduledFuture future = task.future;
                    // The removal decides who runs the task: if the task has no future or was
                    // already removed, nothing is run, so a second run does nothing.
                    removed = future != null ? (ScheduledTask) delayedTaskScheduler.pendingTasks.remove(future) : null;
                }
                if (removed != null) {
                    DelayedTaskScheduler delayedTaskScheduler2 = task.scheduler;
                    delayedTaskScheduler2.callbackExecutor.execute(task.runnable);
                    return;
                }
                return;
            }
        }
    }
}
