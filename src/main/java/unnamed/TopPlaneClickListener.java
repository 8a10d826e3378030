package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** A click on the plane bar at the top asks to reset the found planes. */
public final class TopPlaneClickListener implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public TopPlaneClickListener(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onResetPlaneClicked();
    }
}
