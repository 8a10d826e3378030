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
        // When the plan is locked, FeatureGate.request gets the same plan runnable in both
        // callback positions. Otherwise the capture state switches straight to RENDER_PLAN.
        if (RulerType.PLAN.isToolLocked()) {
            Runnable runnable = () -> activity.startCapture(ARulerActivity.CaptureState.RENDER_PLAN);
            FeatureGate.request(activity, RulerType.PLAN, runnable, runnable, activity.settings);
            return;
        }
        activity.startCapture(ARulerActivity.CaptureState.RENDER_PLAN);
    }
}
