/*
 * Hooks into a PlanView on construction by registering itself as the draw listener and adding a
 * one-shot layout listener.
 */
package unnamed;

import com.alreno.aruler.plan.PlanData;
import com.alreno.aruler.plan.PlanView;

public final class PlanViewListener implements PlanDrawListener {
    public final PlanView planView;
    /**
     * Each listener gets its own PlanData, created before the constructor body runs.
     */
    public final PlanData planData = new PlanData();

    public PlanViewListener(PlanView planView) {
        this.planView = planView;
        planView.setOnDrawListener(this);
        planView.getViewTreeObserver().addOnGlobalLayoutListener(new PlanViewLayoutListener(planView));
    }
}
