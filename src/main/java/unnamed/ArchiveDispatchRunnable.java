package unnamed;

import android.media.metrics.NetworkEvent;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

/**
 * Selector 0 opens the add menu for an archive item. Any other value reports `second` as a
 * NetworkEvent to the listener's playback session.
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
        switch (this.selector) {
            case 0:
                ArchiveActivity archiveActivity = (ArchiveActivity) this.first;
                ArchiveItem archiveItem = (ArchiveItem) this.second;
                int i = ArchiveActivity.NO_FLAGS;
                // The item must be an AddToFolderAdapter, or the cast throws ClassCastException.
                archiveActivity.openAddMenu(((AddToFolderAdapter) archiveItem).folderListener);
                return;
            default:
                MetricsSessionListener listener = (MetricsSessionListener) this.first;
                NetworkEvent event = (NetworkEvent) this.second;
                listener.playbackSession.reportNetworkEvent(event);
                return;
        }
    }
}
