/*
 * Click handler that opens the ArchiveActivity's info dialog. Before showing the dialog, it marks
 * the items as loading and hides the drawer.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ArchiveDialogClickListener implements View.OnClickListener {
    public final ArchiveActivity activity;

    public ArchiveDialogClickListener(ArchiveActivity archiveActivity) {
        this.activity = archiveActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ArchiveActivity archiveActivity = this.activity;
        Dialog dialog = archiveActivity.infoDialog;
        // With no dialog, or with the dialog already up, the click does nothing, so a second tap
        // does not repeat the loading and drawer steps.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        archiveActivity.setItemsLoading(true);
        archiveActivity.hideDrawer();
        Dialog dialog2 = archiveActivity.infoDialog;
        if (dialog2 != null) {
            dialog2.show();
        }
    }
}
