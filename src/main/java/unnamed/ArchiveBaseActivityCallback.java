/*
 * Completion callback that clears the activity's loading flag and then runs its post-load steps in
 * a fixed order: refresh the item flags, call the loaded hook, end the items-loading state, and
 * signal that data is ready.
 */
package unnamed;

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity;

public final class ArchiveBaseActivityCallback implements CompletionCallback {
    public final ArchiveBaseActivity activity;

    public ArchiveBaseActivityCallback(ArchiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        ArchiveBaseActivity archiveBaseActivity = this.activity;
        archiveBaseActivity.loading = false;
        archiveBaseActivity.refreshItemFlags();
        archiveBaseActivity.onLoaded();
        archiveBaseActivity.setItemsLoading(false);
        archiveBaseActivity.onDataReady();
    }
}
