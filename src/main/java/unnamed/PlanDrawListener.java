package unnamed;

/** What a plan view draws from: the listener holds the plan data the view paints. */
public interface PlanDrawListener {
}
