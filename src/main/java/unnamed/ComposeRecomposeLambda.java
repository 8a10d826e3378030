/*
 * Composable lambda that renders the onboarding pages at index 0 when the composer agrees to
 * execute, and otherwise skips the group.
 */
package unnamed;

public final class ComposeRecomposeLambda implements ComposableFunction {
    @Override
    public final Object invoke(Object a0, Object a1) {
        Composer c = (Composer)a0;
        if (c.shouldExecute(((Integer)a1).intValue() & 1, (((Integer)a1).intValue() & 3) != 2)) {
            OnboardingPages.render(0, c);
        } else {
            c.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
