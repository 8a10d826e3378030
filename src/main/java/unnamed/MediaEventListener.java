/*
 * Declares media-load callbacks with empty default bodies, so implementers override only the
 * events they need. ListenerList pairs the registered listeners with one window index and one
 * media period id. It sends an action to each listener through that listener's handler.
 */
package unnamed;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaEventListener {

    public static final class ListenerList {
        /**
         * CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during a
         * notification do not disturb the loop or throw.
         */
        public final CopyOnWriteArrayList<ListenerHolder2> listeners;
        public final MediaSourceBase.PeriodId mediaPeriodId;
        public final int windowIndex;

        /**
         * Pairs a listener with the Handler its callbacks are routed through.
         */
        public static final class ListenerHolder2 {
            public Handler handler;
            public MediaEventListener listener;
        }

        public ListenerList(CopyOnWriteArrayList<ListenerHolder2> listeners, int windowIndex, MediaSourceBase.PeriodId mediaPeriodId) {
            this.listeners = listeners;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        public final void notifyListeners(ListenerAction<MediaEventListener> listenerInvocation) {
            for (ListenerHolder2 next : this.listeners) {
                // The listener is read before the dispatch is built, so each dispatch is bound to
                // the listener present at that moment.
                MediaEventListener listener = next.listener;
                // Each holder gets its own dispatch, so listeners are reached one by one on their
                // own handlers.
                HandlerUtil.postOrRun(next.handler, new ListenerDispatch(0, listenerInvocation, listener));
            }
        }
    }

    default void onLoadCanceled(int windowIndex, MediaSourceBase.PeriodId mediaPeriod, LoadInfo loadEventInfo, LoadData mediaLoadData) {
    }

    default void onLoadCompleted(int windowIndex, MediaSourceBase.PeriodId mediaPeriod, LoadInfo loadEventInfo, LoadData mediaLoadData) {
    }

    default void onLoadError(int windowIndex, MediaSourceBase.PeriodId mediaPeriod, LoadInfo loadEventInfo, LoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onLoadStarted(int windowIndex, MediaSourceBase.PeriodId mediaPeriod, LoadInfo loadEventInfo, LoadData mediaLoadData, int retryCount) {
    }

    default void onUpstreamDiscarded(int windowIndex, MediaSourceBase.PeriodId mediaPeriod, LoadData mediaLoadData) {
    }
}
