package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerMainUIActivity;

/** The element button opens the tool list. */
public final class SelectElementClickListener implements View.OnClickListener {
    public final ARulerMainUIActivity activity;

    public SelectElementClickListener(ARulerMainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.expandBottomSheet();
    }
}
