package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;

/** Selector 0: once the view's size is known, the detectors are set up for it. */
public final class ViewReadyTask implements Runnable {
    public final CVPCTrackingActivity activity;
    public final int selector;

    public ViewReadyTask(CVPCTrackingActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void run() {
        activity.queueMainTask(new ConfigureDetectionTask(activity, 0));
    }
}
