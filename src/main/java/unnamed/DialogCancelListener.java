/*
 * On dialog cancel, tells the presenter's tracker that the dialog closed and logs a dialog_click
 * event with dialog_action set to dismiss under the presenter's dialog id. It then runs the
 * optional callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.ads.internal.overlay.zzm;

import java.util.HashMap;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final OverlayPresenter overlayPresenter;
    public final zzm dialogCallback;

    public DialogCancelListener(OverlayPresenter overlayPresenter, zzm zzmVar) {
        this.overlayPresenter = overlayPresenter;
        this.dialogCallback = zzmVar;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        OverlayPresenter overlayPresenter = this.overlayPresenter;
        overlayPresenter.dialogTracker.onDialogClosed(overlayPresenter.dialogId);
        HashMap map = new HashMap();
        map.put("dialog_action", "dismiss");
        overlayPresenter.logEvent(overlayPresenter.dialogId, "dialog_click", map);
        zzm zzmVar = this.dialogCallback;
        // The callback may be null, in which case cancelling only tracks and logs.
        if (zzmVar != null) {
            zzmVar.zza();
        }
    }
}
