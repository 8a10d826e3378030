/*
 * Forwards a cancelled load to the MediaEventListener passed to accept. It uses the stored list's
 * window index and media period id, plus the stored load event and load data.
 */
package unnamed;

public final class ApplyResultConsumer implements EventConsumer {
    public final MediaEventListener.ListenerList pending;
    public final LoadEvent scheduler;
    public final LoadData callback;

    public ApplyResultConsumer(MediaEventListener.ListenerList listenerList, LoadEvent loadEvent, LoadData loadData) {
        this.pending = listenerList;
        this.scheduler = loadEvent;
        this.callback = loadData;
    }

    @Override // unnamed.EventConsumer
    public final void accept(Object obj) {
        ((MediaEventListener) obj).onLoadCanceled(this.pending.windowIndex, this.pending.mediaPeriodId, this.scheduler, this.callback);
    }
}
