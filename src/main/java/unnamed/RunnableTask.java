package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class RunnableTask
implements Runnable {

    public final Object target;

    public final int kind;

    public RunnableTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object source = target;
        switch (kind) {
            default: {
                com.ironsource.lifecycle.b.c((com.ironsource.lifecycle.b)source);
                return;
            }
            case 1: {
                TaskScheduler.Task task = (TaskScheduler.Task)source;
                Cancellable pendingJob = task.pendingJob;
                if (pendingJob != null) {
                    pendingJob.cancel();
                }
                if (task.result == null) {
                    task.completion.complete();
                }
                task.result = null;
                return;
            }
            case 0: 
        }
        ARulerMainUIActivity aRulerMainUIActivity = (ARulerMainUIActivity)source;
        int state = ARulerMainUIActivity.INITIAL_STATE;
        aRulerMainUIActivity.ordinaryUiLayout.setVisibility(8);
    }
}
