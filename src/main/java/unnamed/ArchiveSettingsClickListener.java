/*
 * Opens the archive activity's settings dialog on click, first closing the drawer, logging an
 * analytics event and marking the items as loading.
 */
package unnamed;

import android.view.View;

import com.alreno.aruler.archive_custom.activities.ArchiveActivity;

public final class ArchiveSettingsClickListener implements View.OnClickListener{
    public final ArchiveActivity activity;

    public ArchiveSettingsClickListener(ArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Returns early when no dialog exists or it is already showing, so a repeat tap neither
        // logs again nor reopens it.
        if(activity.settingsDialog==null || activity.settingsDialog.isShowing()) return;

        activity.hideDrawer();
        AnalyticsLogger.logEvent("nav_archive_settings_btn_click", EmptyParams.INSTANCE);

        activity.setItemsLoading(true);
        if(activity.settingsDialog!=null) DialogUtils.show(activity.settingsDialog);
    }
}
