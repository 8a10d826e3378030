/*
 * Two-argument suspending lambda that asks a SignalFetcher to fetch once. invoke builds a fresh
 * step through create and starts it with Unit. invokeSuspend is a small state machine on label.
 */
package unnamed;

public final class CoroutineFetchStep extends SuspendingBlock implements ComposableFunction {
    public int label;
    public final SignalFetcher source;

    @Override
    public final Object invokeSuspend(final Object o) {
        int label = this.label;
        ResultChecks.throwOnFailure(o);
        // Label becomes 1 before fetch is called. If the fetch suspends, the later resume skips
        // this branch and just returns Unit.
        if (label == 0) {
            this.label = 1;
            Object obj = this.source.fetch(this);
            if (obj == CoroutineState.COROUTINE_SUSPENDED) {
                return obj;
            }
        }
        return UnitValue.INSTANCE;
    }

    public CoroutineFetchStep(final SignalFetcher source, final Continuation2 completion) {
        super(2, completion);
        this.source = source;
    }

    @Override
    public final Continuation2 create(final Object o, final Continuation2 completion) {
        return new CoroutineFetchStep(this.source, completion);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((CoroutineFetchStep) this.create((CoroutineScope2) o, (Continuation2) o2))
                .invokeSuspend(UnitValue.INSTANCE);
    }
}
