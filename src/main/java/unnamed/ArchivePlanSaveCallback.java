/*
 * Rename handler for an archive item. On save it ends the list's loading state and records the
 * scroll position. When the name changed, it writes the new name to disk. It then stamps a new
 * modified time, updates the row's date and refreshes the activity.
 */
package unnamed;

import android.graphics.Bitmap;

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity;

import java.io.File;
import java.util.Date;

public final class ArchivePlanSaveCallback implements RenameListener {
    public final ArchiveItem item;
    public final ArchiveItemView timestamp;
    public final ArchiveBaseActivity.ArchiveItemActions listener;

    public ArchivePlanSaveCallback(ArchiveBaseActivity.ArchiveItemActions archiveItemActions, ArchiveItem archiveItem, ArchiveItemView itemView) {
        this.listener = archiveItemActions;
        this.item = archiveItem;
        this.timestamp = itemView;
    }

    @Override
    public final void onSave(String newName, String details) {
        final ArchiveBaseActivity activity = listener.activity;
        activity.setItemsLoading(false);
        // The scroll position is captured before the onRefresh call at the end of this method.
        activity.scrollState = activity.layoutManager.onSaveInstanceState();
        ArchiveItem archiveItem = item;
        String path = archiveItem.path;
        // Files are rewritten only when the name really differs. The item path is used as a plain
        // prefix, so it must end with a separator for plan_img.jpg and name.txt to land inside the
        // item folder.
        if (!archiveItem.name.contentEquals((CharSequence) newName)) {
            if (archiveItem.kind == ArchiveItem.Kind.PLAN) {
                // For plans, the stored image is rendered again with the new name drawn on it,
                // replacing the old JPEG.
                Bitmap bmp = PlanRenderer.render(archiveItem.loadPlan());
                PlanImages.drawName(newName, bmp);
                FileUtils.saveBitmapAsJpeg(path + "plan_img.jpg", bmp);
            }
            archiveItem.name = newName;
            TextFiles.write(path + "name.txt", newName);
        }
        final Date date = new Date();
        // Updating the modified date and the folder's file time is best effort. An exception is
        // only printed, and the save still continues.
        try {
            archiveItem.modified = date;
            new File(archiveItem.path).setLastModified(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date savedDate = new Date();
        ArchiveBaseActivity.setItemDate(timestamp, savedDate);
        activity.onRefresh();
    }
}
