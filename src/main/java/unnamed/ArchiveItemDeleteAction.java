/*
 * Runs the deletion of one archive item against the activity held by the actions object. It calls
 * setItemsLoading(false), detaches a file nested in a folder from that folder, removes the item
 * from the activity, deletes its path on disk recursively and marks its file model removed. It
 * then notifies the activity of the list change, stamps the current date on the item and calls
 * onLoaded.
 */
package unnamed;

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity;
import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity.ArchiveItemActions;

import java.io.File;
import java.util.Date;

public final class ArchiveItemDeleteAction implements Action2 {
    public final ArchiveItemActions actions;
    public final ArchiveItem item;

    public ArchiveItemDeleteAction(ArchiveItemActions archiveItemActions,
                                   ArchiveItem archiveItem) {
        this.actions = archiveItemActions;
        this.item = archiveItem;
    }

    @Override
    public final void run() {
        ArchiveBaseActivity archiveBaseActivity = this.actions.activity;
        archiveBaseActivity.setItemsLoading(false);
        ArchiveItem archiveItem = this.item;
        if (archiveItem instanceof FolderFileItem) {
            FolderFileItem nestedItem = (FolderFileItem) archiveItem;
            // A file inside a folder is also taken out of that folder's own file list, so the
            // folder stops listing it.
            nestedItem.header.folder.files.remove(nestedItem.file);
        }
        archiveBaseActivity.removeItem(archiveItem);
        ArchiveFile dataModel = archiveItem.file;
        FileUtils.deleteRecursive(new File(dataModel.path));
        dataModel.removed = true;
        archiveBaseActivity.onListChanged();
        ArchiveBaseActivity.setItemDate(archiveItem, new Date());
        archiveBaseActivity.onLoaded();
    }
}
