/*
 * Wraps an activity and an integer kind as an Action2 callback whose run() calls back into that
 * activity: kind 0 calls the AR ruler screen's render hook, and any other kind refreshes the
 * archive screen.
 */
package unnamed;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.archive_custom.activities.ArchiveBaseActivity;
import com.alreno.aruler.help_activities.FullScreenActivity;

public final class ActivityAction implements Action2 {
    // Selects which activity action run() performs
    public final int id;
    public final FullScreenActivity activity;

    public ActivityAction(FullScreenActivity fullScreenActivity, int i) {
        this.id = i;
        this.activity = fullScreenActivity;
    }

    @Override // unnamed.Action2
    public final void run() {
        switch (this.id) {
            case 0:
                ((ARulerActivity) this.activity).onRenderHook();
                return;
            // Every kind other than 0 lands here, so the wrapped activity must then be an
            // ArchiveBaseActivity or the cast throws ClassCastException.
            default:
                ((ArchiveBaseActivity) this.activity).onRefresh();
                return;
        }
    }
}
