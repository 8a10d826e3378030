package unnamed;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

/**
 * Selector 0 opens the add menu for an archive item's folder.
 */
public final class ArchiveDispatchRunnable implements Runnable {
    public final int selector;
    public final Object first;
    public final Object second;

    public ArchiveDispatchRunnable(int i, Object obj, Object obj2) {
        this.selector = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        // Selector 0 is the app's; the other one was Media3's playback metrics listener merged
        // into this class.
        ArchiveActivity archiveActivity = (ArchiveActivity) this.first;
        // `second` must be an AddToFolderAdapter, or the cast throws ClassCastException.
        archiveActivity.openAddMenu(((AddToFolderAdapter) this.second).folderListener);
    }
}
