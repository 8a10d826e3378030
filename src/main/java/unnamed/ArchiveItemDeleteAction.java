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
    public final void execute() {
        ArchiveBaseActivity archiveBaseActivity = this.actions.activity;
        archiveBaseActivity.setItemsLoading(false);
        ArchiveItem archiveItem = this.item;
        if (archiveItem instanceof NestedArchiveItem) {
            NestedArchiveItem nestedItem = (NestedArchiveItem) archiveItem;
            nestedItem.parent.dataModel.children.remove(nestedItem.dataModel);
        }
        archiveBaseActivity.removeItem(archiveItem);
        DocumentDataModel dataModel = archiveItem.dataModel;
        FileUtils.deleteRecursive(new File(dataModel.folderPath));
        dataModel.deleted = true;
        archiveBaseActivity.onListChanged();
        ArchiveBaseActivity.setItemDate(archiveItem, new Date());
        archiveBaseActivity.onLoaded();
    }
}
