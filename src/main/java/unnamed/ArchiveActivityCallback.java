/*
 * Adapts an ArchiveActivity to the Action2 callback type, so that running the callback opens that
 * activity's drawer.
 */
package unnamed;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ArchiveActivityCallback implements Action2 {
    public final ArchiveActivity activity;

    @Override // unnamed.Action2
    public final void run() {
        this.activity.showDrawer();
    }

    public ArchiveActivityCallback(ArchiveActivity archiveActivity) {
        this.activity = archiveActivity;
    }
}
