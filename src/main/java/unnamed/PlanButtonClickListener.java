package unnamed;

import android.view.View;

import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.ARulerMainUIActivity;

public final class PlanButtonClickListener implements View.OnClickListener
{
    public final ARulerMainUIActivity activity;
    
    public PlanButtonClickListener(final ARulerMainUIActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final ARulerMainUIActivity activity = this.activity;
        // Without a purchase the plan opens the paywall. Otherwise the capture state switches
        // straight to RENDER_PLAN.
        if (!BuildFlags.isPro) {
            activity.startActivity(UnlockIntents.create(activity, "PLAN"));
            return;
        }
        activity.startCapture(ARulerActivity.CaptureState.RENDER_PLAN);
    }
}
