/*
 * Sends the packed value of each HitPoint to the dispatcher, together with the default primary
 * input kind, and returns Unit.
 */
package unnamed;

public final class TimestampConsumer implements ValueCallback {
    public final PointerDispatcher target;

    public TimestampConsumer(PointerDispatcher target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        long j = ((HitPoint) obj).packedValue;
        InputKind kind = InputKinds.Defaults.primary;
        this.target.dispatch(j, kind);
        return UnitResult.INSTANCE;
    }
}
