/*
 * Composable lambda that re-renders the stored entry with its tag and timestamp, passing the
 * composer and fresh flags.
 */
package unnamed;

public final class ComposeActionLambda implements ComposableFunction {
    public final TimedEntry action;
    public final String tag;
    public final long timestamp;

    /**
     * The last constructor argument is not stored.
     */
    public ComposeActionLambda(TimedEntry action, String tag, long timestamp, int i1) {
        this.action = action;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        ((Integer)a1).intValue();
        // The flags come from updateFlags(1), not from the incoming integer.
        this.action.render(this.tag, this.timestamp, (Composer)a0, CSSMatrix.updateFlags(1));
        return Unit.INSTANCE;
    }
}
