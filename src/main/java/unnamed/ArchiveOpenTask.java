/*
 * Saves the plan view's current plan data to the shared plan data path, where PlanSaveTask later
 * loads it back.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class ArchiveOpenTask implements Runnable {
    public final ARulerMainUIActivity activity;

    public ArchiveOpenTask( ARulerMainUIActivity activity ){
        this.activity = activity;
    }

    @Override
    public final void run() {
        // store the current plan data
        ObjectStore.save(activity.planViewHolder.planData, PlanFiles.planDataPath);

    }
}
