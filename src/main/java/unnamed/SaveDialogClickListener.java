/*
 * Handles a click in the archive save dialog. It wraps the dialog and its config in an
 * ArchiveDialogAction with code 0 and hands that action to the archive activity's scrollState.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity;

public final class SaveDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final ArchiveDialogConfig dialogConfig;
    public final ArchiveBaseActivity archiveActivity;

    public SaveDialogClickListener(ArchiveBaseActivity archiveActivity, Dialog dialog, ArchiveDialogConfig dialogConfig) {
        this.archiveActivity = archiveActivity;
        this.dialog = dialog;
        this.dialogConfig = dialogConfig;
    }


    @Override
    public final void onClick(View v) {
        // A new action is built on each click.
        ArchiveDialogAction action = new ArchiveDialogAction(0, dialog, dialogConfig);
        archiveActivity.scrollState( action);
    }
}
