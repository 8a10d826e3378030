/*
 * One listener handles both the cancel and the dismiss of the format dialog. Each calls close(),
 * and only the first call fades out the share dialog's background.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/** The format dialog closed (cancelled or dismissed): the share dialog's dimmed background fades out, once. */
public final class FormatDialogCloseListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    public final FormatDialogState state;
    public final Dialog dialog;

    public FormatDialogCloseListener(FormatDialogState state, Dialog dialog) {
        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        close();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        close();
    }

    private void close() {
        // A cancelled Dialog is also dismissed, so both callbacks fire. The flag stops the second
        // fade.
        if (state.closed) return;
        state.closed = true;
        ShareDocumentDialog.fadeOutBackground();
    }
}
