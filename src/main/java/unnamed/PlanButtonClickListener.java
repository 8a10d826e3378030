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
        // When the feature is locked, FeatureGate.request gets the same showPlan runnable in both
        // callback positions. Otherwise the capture state switches straight to RENDER_PLAN.
        if (activity.isFeatureLocked()) {
            Runnable runnable = () -> activity.showPlan();
            FeatureGate.request(activity, ARulerMainUIActivity.Feature.PLAN, runnable, runnable, activity.settings);
            return;
        }
        activity.switchState(ARulerActivity.CaptureState.RENDER_PLAN);
    }
}
