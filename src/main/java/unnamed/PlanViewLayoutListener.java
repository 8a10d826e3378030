/*
 * One-shot layout listener that passes the plan view's width and height to
 * MeasureOverlay.scheduleScale after a layout pass.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.alreno.aruler.plan.PlanView;

public final class PlanViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PlanView view;

    public PlanViewLayoutListener(PlanView planView) {
        this.view = planView;
    }

    @Override
    public final void onGlobalLayout() {
        PlanView planView = this.view;
        // Removing itself first keeps later layout passes from scheduling the scale again, and the
        // size is read after this pass.
        planView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        MeasureOverlay.scheduleScale(planView.getWidth(), planView.getHeight());
    }
}
