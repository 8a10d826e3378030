/*
 * Opens the archive screen's create-folder dialog after hiding the progress bar and marking the
 * items as loading. The dialog is prefilled with the first folder name not yet taken in the
 * projects directory.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.alreno.aruler.R;
import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

import java.io.File;

public final class CreateFolderCallback implements ActionCallback {
    public final ArchiveActivity activity;

    public CreateFolderCallback(ArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        ArchiveActivity archiveActivity = this.activity;
        View view = archiveActivity.progressBar;
        // If progressBar was never set, the code raises Kotlin's
        // UninitializedPropertyAccessException below instead of showing the dialog.
        if (view != null) {
            // 4 is View.INVISIBLE.
            view.setVisibility(4);
            archiveActivity.setItemsLoading(true);
            String archivePath = AppStorage.projectsDir;
            File source = new File(archivePath);
            int folderCount = 0;
            File file = new File(PathJoiner.join(archivePath, "Folder/"));
            // If the projects directory is missing or is not a directory, folderCount stays 0 and
            // the name offered is "Folder".
            if (source.exists() && source.isDirectory()) {
                // Find the first free "Folder(n)" name.
                int index = 0;
                while (file.exists()) {
                    folderCount = index + 1;
                    file = new File(archivePath + "Folder(" + Integer.toString(index) + ")/");
                    index = folderCount;
                }
                // Trace: "Folder/" exists and "Folder(0)/" does not. One loop pass leaves index at
                // 1, so folderCount is 1 and the name offered is "Folder(0)".
                folderCount = index;
            }
            // folderCount minus one is the suffix of the free name the loop stopped on.
            Dialog dialog = DialogUtils.createInputDialog(archiveActivity, R.string.create_new_folder, folderCount == 0 ? "Folder" : "Folder(" + Long.toString(folderCount - 1) + ")", archiveActivity.getString(R.string.create), new CreateFolderConfirmListener(archiveActivity), new CreateFolderCancelListener(archiveActivity));
            activity.showDialog(dialog, dialog.findViewById(R.id.content), false);
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }
}
