package unnamed;

import com.alreno.aruler.plan.PlanData;
import com.alreno.aruler.plan.PlanView;

public final class PlanViewListener implements PlanDrawListener {
    public final PlanView view;
    public final PlanData data = new PlanData();

    public PlanViewListener(PlanView planView) {
        this.view = planView;
        planView.setOnDrawListener(this);
        planView.getViewTreeObserver().addOnGlobalLayoutListener(new PlanViewLayoutListener(planView));
    }
}
