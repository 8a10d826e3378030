/*
 * Handles a button click on the dialog. It builds a map with dialog_action set to confirm, logs a
 * dialog_click event under the presenter's overlayId, and then has the presenter show the stored
 * overlay in the stored activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.android.gms.ads.internal.overlay.zzm;

import java.util.HashMap;

/**
 * Logs the confirm click and passes the activity and overlay to the presenter.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final OverlayPresenter presenter;
    public final Activity activity;
    public final zzm overlay;

    public ConfirmDialogClickListener(final OverlayPresenter presenter, final Activity activity, final zzm overlay) {
        this.presenter = presenter;
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The dialog and button index are ignored, so any button wired to this listener counts as
        // confirm.
        final HashMap t = AnalyticsBundles.of("dialog_action", "confirm");
        final OverlayPresenter presenter = this.presenter;
        presenter.logEvent(presenter.overlayId, "dialog_click", t);
        // Logging happens before showOverlay, so the event is recorded even if showing fails.
        presenter.showOverlay(activity, overlay);
    }
}
