/*
 * Deferred forwarding of a load-canceled event. The pair's first element supplies the integer
 * index and its second the period id, and both are passed with the load info and load data to the
 * outer source's event listener.
 */
package unnamed;

import android.util.Pair;

public final class PairDispatchTask implements Runnable {
    public final LoadData completion;
    public final CompositeSource.ForwardingListener owner;
    public final Pair resultPair;
    public final LoadInfo sourceListener;

    public PairDispatchTask(CompositeSource.ForwardingListener forwardingListener, Pair pair, LoadInfo loadInfo, LoadData loadData) {
        this.owner = forwardingListener;
        this.resultPair = pair;
        this.sourceListener = loadInfo;
        this.completion = loadData;
    }

    @Override
    public final void run() {
        // These casts are unchecked: the pair must hold an Integer first and a
        // MediaPeriodSource.PeriodId second, or a ClassCastException is thrown.
        this.owner.outer.eventListener.onLoadCanceled((Integer) this.resultPair.first, (MediaPeriodSource.PeriodId) this.resultPair.second, this.sourceListener, this.completion);
    }
}
