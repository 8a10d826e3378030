/*
 * Groups child media sources under one parent source and passes calls and events between them.
 * Each child is stored in childSources with a ForwardingCallback and a ForwardingEventListener.
 * prepareChildSource registers that listener with the child on the parent's handler, calls i on
 * the child, and sometimes calls j on it at once. The overrides l, p and q pass a call on to every
 * child, and t calls e, b and c on each child before clearing the map. Events a child reports go
 * through shouldForwardEvent, which maps period ids and window indexes through the subclass hooks,
 * and adjustMediaLoadData rewrites their times before the parent-based dispatchers send them on.
 */
package unnamed;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * An abstract base class for {@link h16 media sources} that wrap one or
 * more other sources.
 */
public abstract class BaseMediaSourceDelegate<T> extends nj0 {

    /**
     * Must be set before prepareChildSource runs; its getClass calls there throw
     * NullPointerException while it is null.
     */
    public Handler handler;
    /**
     * Passed to every child in prepareChildSource, with no null check in this class.
     */
    public k5a transferListener;
    /**
     * Keyed by child id. prepareChildSource refuses an id that is already present, and t empties
     * the map.
     */
    public final java.util.HashMap<T, BaseMediaSourceDelegate.MediaSourceEntry<T>> childSources;

    public  BaseMediaSourceDelegate() {
        this.childSources = new HashMap<>();
    }

    @Override
    public  void l() {
        // Calls l on every child. Order follows HashMap iteration, which is unspecified, so
        // children must not depend on being reached in insertion order.
        Iterator<MediaSourceEntry<T>> iterator = this.childSources.values().iterator();

        while(iterator.hasNext()) {
            MediaSourceEntry<T> entry = iterator.next();
            entry.mediaSource.l();
        }

    }

    @Override
    public final void p() {
        Iterator<MediaSourceEntry<T>> iterator = this.childSources.values().iterator();

        while(iterator.hasNext()) {
            MediaSourceEntry<T> entry = iterator.next();
            // Calls j on every child with that child's own callback.
            entry.mediaSource.j(entry.caller);
        }

    }

    @Override
    public final void q() {
        Iterator<MediaSourceEntry<T>> iterator = this.childSources.values().iterator();

        while(iterator.hasNext()) {
            MediaSourceEntry<T> entry = iterator.next();
            // Same pattern as p, but calls g on each child.
            entry.mediaSource.g(entry.caller);
        }

    }

    /** Releases every child source and forgets it. */
    @Override
    public  void t() {
        Iterator<MediaSourceEntry<T>> iterator = this.childSources.values().iterator();

        while(iterator.hasNext()) {
            MediaSourceEntry<T> entry = iterator.next();
            h16 source = entry.mediaSource;
            BaseMediaSourceDelegate<T>.ForwardingEventListener listener = entry.eventListener;
            // The map is cleared only after the loop. Removing entries from the map while
            // iterating over values() would throw ConcurrentModificationException.
            source.e(entry.caller);
            source.b(listener);
            source.c(listener);
        }

        this.childSources.clear();
    }

    /**
     * Prepares a child source.
     *
     * @param id An identifier for the child source.
     * @param mediaSource The child {@link h16}.
     */
    public final void prepareChildSource(Integer id, h16 mediaSource) {
        // Makes the argument to n27.b false when id is already a key, so each id has one entry.
        n27.b(!this.childSources.containsKey(id));
        // The Integer id is cast unchecked to T, so the keys are Integer objects at run time
        // whatever T is declared as.
        ForwardingCallback caller = new ForwardingCallback(this, id);
        ForwardingEventListener eventListener = new ForwardingEventListener((T) id);
        this.childSources.put((T) id, new BaseMediaSourceDelegate.MediaSourceEntry<>(mediaSource, caller, eventListener));
        Handler eventHandler = this.handler;
        // getClass throws NullPointerException here if no handler was set. By then the entry is
        // already in the map but the listener is not yet registered.
        eventHandler.getClass();
        mediaSource.a(eventHandler, eventListener);

        eventHandler = this.handler;
        eventHandler.getClass();
        mediaSource.h(eventHandler, eventListener);

        k5a listener = this.transferListener;
        mf7 playerId = this.g;
        n27.f(playerId);
        mediaSource.i(caller, listener, playerId);
        // j is called on the new child right away only when this.b is empty; otherwise the child
        // is left after i.
        if (this.b.isEmpty()) {
            mediaSource.j(caller);
        }

    }

    /**
     * Returns a possibly updated media time for a {@link b06 media load} associated
     * with the given child.
     *
     * <p>The default implementation does not apply any changes.
     */
    public long adjustMediaTime(long mediaTimeMs, Object childId) {
        return mediaTimeMs;
    }

    /**
     * Returns a possibly updated window index for an event of the given child.
     *
     * <p>The default implementation does not apply any changes.
     */
    public int adjustWindowIndex(int windowIndex, Object childId) {
        return windowIndex;
    }

    /**
     * Maps the {@link h16.b} of a child source to the one used by this source; returning
     * null drops the event.
     */
    public abstract h16.b getMediaPeriodIdForChild(
            T childId,
            h16.b mediaPeriodId
    );

    /**
     * Subclass hook that receives a child's id, a source and an x0a timeline.
     */
    public abstract void onChildSourceInfoRefreshed(
            Object childId,
            nj0 mediaSource,
            x0a timeline
    );

    /**
     * Holds what t needs to detach a child: the source, the callback passed to its i, j, g and e
     * calls, and the listener registered on it.
     */
    public static final class MediaSourceEntry<T> {

        public final h16 mediaSource;
        public final ForwardingCallback caller;
        public final BaseMediaSourceDelegate<T>.ForwardingEventListener eventListener;

        public MediaSourceEntry(h16 mediaSource, ForwardingCallback caller, BaseMediaSourceDelegate.ForwardingEventListener eventListener) {
            this.mediaSource = mediaSource;
            this.caller = caller;
            this.eventListener = eventListener;
        }
    }

    /**
     * One instance per child, registered in prepareChildSource as both its o16 and z43 listener.
     * It keeps its own dispatchers, built from the parent's, so forwarded events carry the window
     * index and period id mapped by the parent's hooks rather than the child's own.
     */
    public final class ForwardingEventListener implements o16, z43 {

        public o16.a mediaEventDispatcher;
        public z43.a drmEventDispatcher;
        public final T childId;

        public ForwardingEventListener(T childId) {
            // Both dispatchers start with window index 0 and a null period id; shouldForwardEvent
            // replaces them once an event brings different values.
            o16.a parentMediaDispatcher = BaseMediaSourceDelegate.this.c_3;
            this.mediaEventDispatcher = new o16.a(parentMediaDispatcher.c, 0, null);
            z43.a parentDrmDispatcher = BaseMediaSourceDelegate.this.d;
            this.drmEventDispatcher = new z43.a(parentDrmDispatcher.c, 0, null);
            this.childId = childId;
        }

        @Override
        public final void E(int windowIndex, h16.b mediaPeriodId, lj5 loadEventInfo, b06 mediaLoadData, int retryCount) {
            // Every callback first runs shouldForwardEvent. An event whose period id the subclass
            // maps to null is dropped without dispatching anything.
            if (this.shouldForwardEvent(windowIndex, mediaPeriodId)) {
                o16.a dispatcher = this.mediaEventDispatcher;
                dispatcher.a(new j16(dispatcher, loadEventInfo, this.adjustMediaLoadData(mediaLoadData, mediaPeriodId), retryCount));
            }

        }

        @Override
        public final void G(int windowIndex, h16.b mediaPeriodId, b06 mediaLoadData) {
            if (this.shouldForwardEvent(windowIndex, mediaPeriodId)) {
                o16.a dispatcher = this.mediaEventDispatcher;
                dispatcher.a(new i16(dispatcher, this.adjustMediaLoadData(mediaLoadData, mediaPeriodId)));
            }

        }

        @Override
        public final void O(int windowIndex, h16.b mediaPeriodId, lj5 loadEventInfo, b06 mediaLoadData) {
            if (this.shouldForwardEvent(windowIndex, mediaPeriodId)) {
                o16.a dispatcher = this.mediaEventDispatcher;
                dispatcher.a(new k16(dispatcher, loadEventInfo, this.adjustMediaLoadData(mediaLoadData, mediaPeriodId)));
            }

        }

        @Override
        public final void M(int windowIndex, h16.b mediaPeriodId, lj5 loadEventInfo, b06 mediaLoadData) {
            if (this.shouldForwardEvent(windowIndex, mediaPeriodId)) {
                o16.a dispatcher = this.mediaEventDispatcher;
                dispatcher.a(new m16(dispatcher, loadEventInfo, this.adjustMediaLoadData(mediaLoadData, mediaPeriodId)));
            }

        }


        @Override
        public final void r(int windowIndex, h16.b mediaPeriodId, lj5 loadEventInfo, b06 mediaLoadData, IOException error, boolean wasCanceled) {
            if (this.shouldForwardEvent(windowIndex, mediaPeriodId)) {
                o16.a dispatcher = this.mediaEventDispatcher;
                // The error and the cancel flag pass through unchanged; only the times inside the
                // load data can change.
                dispatcher.a(new l16(dispatcher, loadEventInfo, this.adjustMediaLoadData(mediaLoadData, mediaPeriodId), error, wasCanceled));
            }

        }

        /** Maps the event to this source and refreshes the dispatchers if their target changed. */
        public final boolean shouldForwardEvent(int windowIndex, h16.b mediaPeriodId) {
            h16.b mediaPeriodId2;
            BaseMediaSourceDelegate<T> parent = BaseMediaSourceDelegate.this;
            T id = this.childId;
            // A null period id is passed on as null without calling getMediaPeriodIdForChild, so
            // events without a period are never dropped here.
            if (mediaPeriodId != null) {
                mediaPeriodId2 = parent.getMediaPeriodIdForChild(id, mediaPeriodId);
                if (mediaPeriodId2 == null) {
                    return false;
                }
            } else {
                mediaPeriodId2 = null;
            }

            int adjustedIndex = parent.adjustWindowIndex(windowIndex, id);

            o16.a mediaDispatcher = this.mediaEventDispatcher;
            // A dispatcher is rebuilt only when the index or period id differs from the one it
            // holds. For example, a first event with index 0 and no period matches the initial
            // dispatcher, so nothing is rebuilt. An event with index 2 then creates a new one from
            // the parent's c.
            if (mediaDispatcher.a != adjustedIndex || !Objects.equals(mediaDispatcher.b, mediaPeriodId2)) {
                o16.a parentMediaDispatcher = parent.c_3;
                this.mediaEventDispatcher = new o16.a(parentMediaDispatcher.c, adjustedIndex, mediaPeriodId2);
            }

            z43.a drmDispatcher = this.drmEventDispatcher;
            if (drmDispatcher.a != adjustedIndex || !Objects.equals(drmDispatcher.b, mediaPeriodId2)) {
                z43.a parentDrmDispatcher = parent.d;
                this.drmEventDispatcher = new z43.a(parentDrmDispatcher.c, adjustedIndex, mediaPeriodId2);
            }

            return true;
        }

        public final b06 adjustMediaLoadData(b06 mediaLoadData, h16.b mediaPeriodId) {
            long startTime = mediaLoadData.d;
            BaseMediaSourceDelegate<T> parent = BaseMediaSourceDelegate.this;
            T id = this.childId;
            long adjustedStart = parent.adjustMediaTime(startTime, id);
            long endTime = mediaLoadData.e;
            long adjustedEnd = parent.adjustMediaTime(endTime, id);
            b06 original = mediaLoadData;
            // A new b06 is built only if at least one time changed. With the default
            // adjustMediaTime, start 1000 and end 5000 come back equal, so the same object is
            // returned.
            return adjustedStart != startTime || adjustedEnd != endTime ? new b06(original.a, original.b, original.c, adjustedStart, adjustedEnd) : original;
        }
    }
}
