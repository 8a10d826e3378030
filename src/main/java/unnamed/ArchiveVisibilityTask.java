/*
 * Runnable whose kind 0 changes the visibility of three activity views and then refreshes the
 * archive screen. It replays the blur animation if the drawer is visible, then calls
 * refreshItemFlags, onLoaded, removeCompleted and the data store refresh in that order.
 */
package unnamed;

import android.view.View;

import com.alreno.aruler.R;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ArchiveVisibilityTask implements Runnable {
    public final int kind;
    public final Object target;

    public ArchiveVisibilityTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 1 was another library's runnable merged into this class (ironSource's z2.M), not this app's.
        if (this.kind == 0) {
            // Other kinds do nothing here; kind 0 needs target to be an ArchiveActivity, or the
            // cast throws ClassCastException.
            ArchiveActivity activity = (ArchiveActivity) this.target;
            activity.findViewById(R.id.remove_ads_btn).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.upgrade_animation).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.subs_yes_iv).setVisibility(View.VISIBLE);
            if (activity.isDrawerVisible()) {
                activity.animateBlurIn();
            }

            activity.refreshItemFlags();
            activity.onLoaded();
            activity.removeCompleted();
            activity.dataStore.refresh();
        }
    }
}
