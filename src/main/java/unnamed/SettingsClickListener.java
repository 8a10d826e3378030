/*
 * Logs the settings tap to analytics, then opens the units selection screen from the AR activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.alreno.aruler.SelectUnitsActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

/** The settings button opens the unit choice. */
public final class SettingsClickListener implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public SettingsClickListener(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The event is logged before the launch, so it is recorded even if starting the activity
        // fails.
        AnalyticsLogger.logEvent(null, "ar_settings_click");
        activity.startActivity(new Intent(activity, SelectUnitsActivity.class));
    }
}
