/*
 * Cancellation handle that runs its cancel action only for the call whose compareAndSet of the
 * flag from 0 to 1 succeeds, so later cancel calls skip it. The second constructor instead stores
 * two value pairs, which is how the shared DEFAULT instance is built.
 */
package unnamed;

public final class CancelableCallback implements Cancellable {
    public static final CancelableCallback DEFAULT = new CancelableCallback(new ValuePair(Float.valueOf(0.0f), Float.valueOf(0.0f)), new ValuePair(Float.valueOf(1.0f), Float.valueOf(1.0f)));
    public final Object onCancel;
    public final Object cancelled;

    public CancelableCallback(CancelAction cancelAction) {
        this.onCancel = cancelAction;
        this.cancelled = new AtomicFlag(0);
    }

    @Override // unnamed.Cancellable
    public void cancel() {
        if (((AtomicFlag) this.cancelled).compareAndSet(0, 1)) {
            ((CancelAction) this.onCancel).invoke();
        }
    }

    public CancelableCallback(ValuePair first, ValuePair second) {
        this.onCancel = first;
        this.cancelled = second;
    }
}
