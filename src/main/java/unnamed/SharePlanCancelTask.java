package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** Selector 0: after the plan task, the share dialog opens on the plan (nothing if it was not written). */
public final class SharePlanCancelTask implements Runnable {
    public final ARulerMainUIActivity activity;
    public final int selector;

    public SharePlanCancelTask(ARulerMainUIActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void run() {
        if (activity.sharedFilePath == null) return;
        activity.openShareDialog(DocumentDataModel.Type.PLAN);
    }
}
