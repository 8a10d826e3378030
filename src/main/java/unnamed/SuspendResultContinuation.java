/*
 * Continuation that, when resumed, stores the result and calls owner.fetch again with itself.
 */
package unnamed;

public final class SuspendResultContinuation extends ContinuationBase {
    public final DataFetcher owner;
    public long savedOffset;
    public Object savedValue;
    public Object result;
    public int resultState;

    public SuspendResultContinuation(DataFetcher owner, ContinuationBase completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit and keeps the low 31 bits, so a state of 1 becomes 0x80000001.
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.fetch(this);
    }
}
