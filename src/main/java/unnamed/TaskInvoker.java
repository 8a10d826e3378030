/*
 * Composable lambda that re-renders a loading list from the captured items, modifier, timestamp
 * and count. invoke unboxes the changed argument, which throws if that argument is null or not an
 * Integer, and then returns Unit.
 */
package unnamed;

import java.util.List;

public final class TaskInvoker implements Function2 {
    public final List items;
    public final Modifier handler;
    public final long timestamp;
    public final int count;

    public TaskInvoker(List items, Modifier handler, long timestamp, int count, int flags) {
        super();
        this.items = items;
        this.handler = handler;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        ListLoadingKt.showListWithLoading(this.items, this.handler, this.timestamp, this.count, ((Composer) composer), FlagUtils.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
