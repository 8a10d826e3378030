/*
 * Composable lambda with no content; it only skips to the group end when shouldExecute declines.
 */
package unnamed;

public final class ComposeCheckLambda implements ComposableFunction {
    @Override
    public final Object invoke(Object a0, Object a1) {
        Composer c = (Composer)a0;
        // Execution depends on bit 0 and on whether bits 0–1 differ from 2.
        if (!c.shouldExecute(((Integer)a1).intValue() & 1, (((Integer)a1).intValue() & 3) != 2)) {
            c.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
