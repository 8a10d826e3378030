/*
 * Multi-role helper whose two Object fields are reinterpreted according to the constructor that
 * built it. Built from an EntryFactory and a size, it caches lazily created entries in an
 * AtomicReferenceArray without locks, filling each slot once and then sharing it. Built from a
 * TraceContext and a ResultFuture, it completes or fails the future when an ad web view load
 * finishes. Built from a ClickPingTask and a string, it builds click URLs on a result or a failure
 * and sends pings. Calling a method that belongs to another role throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ViewLoadListener implements LoadCallback, AdLoadCallback {
    public final Object cache;
    public final Object factory;

    public ViewLoadListener(EntryFactory entryFactory, int i) {
        this.factory = entryFactory;
        // Slots are indexed 0 to i-1, and an index outside that range throws
        // IndexOutOfBoundsException in the getters.
        this.cache = new AtomicReferenceArray(i);
    }

    public Entry getOrCreateAdapter(int i, String str, boolean z) {
        AtomicReferenceArray atomicReferenceArray = (AtomicReferenceArray) this.cache;
        Entry entry = (Entry) atomicReferenceArray.get(i);
        // Fast path: an entry that is already published is returned without creating another one.
        if (entry != null) {
            return entry;
        }
        BooleanEntry created = ((EntryFactory) this.factory).createBooleanEntry(str, z);
        // Publish the new entry unless another thread stored one first.
        do {
            // When another thread wins the race, this thread's entry is discarded and the winner's
            // is returned, so every caller of one index sees the same object. The loop retries
            // only while the slot still reads null.
            if (atomicReferenceArray.compareAndSet(i, null, created)) {
                return created;
            }
        } while (atomicReferenceArray.get(i) == null);
        Entry existing = (Entry) atomicReferenceArray.get(i);
        return existing;
    }

    public Entry getOrCreateTimed(int i, long j, String str) {
        AtomicReferenceArray atomicReferenceArray = (AtomicReferenceArray) this.cache;
        Entry entry = (Entry) atomicReferenceArray.get(i);
        if (entry != null) {
            return entry;
        }
        // Timed and string entries are built directly against the factory's store, whereas boolean
        // entries go through createBooleanEntry.
        EntryStore store = (EntryStore) ((EntryFactory) this.factory).store;
        LongEntry created = new LongEntry(str, store, j);
        do {
            if (atomicReferenceArray.compareAndSet(i, null, created)) {
                return created;
            }
        } while (atomicReferenceArray.get(i) == null);
        Entry existing = (Entry) atomicReferenceArray.get(i);
        return existing;
    }

    public Entry getOrCreateEntry(int i, String str, String str2) {
        AtomicReferenceArray atomicReferenceArray = (AtomicReferenceArray) this.cache;
        Entry entry = (Entry) atomicReferenceArray.get(i);
        if (entry != null) {
            return entry;
        }
        StringEntry created = new StringEntry(str, (EntryStore) ((EntryFactory) this.factory).store, str2);
        do {
            if (atomicReferenceArray.compareAndSet(i, null, created)) {
                return created;
            }
        } while (atomicReferenceArray.get(i) == null);
        Entry existing = (Entry) atomicReferenceArray.get(i);
        return existing;
    }

    @Override // unnamed.LoadCallback
    public void onLoadFinished(boolean success, int errorCode, String description, String failingUrl) {
        ResultFuture future = (ResultFuture) this.factory;
        if (success) {
            // The trace event is recorded only when the WEBVIEW_LOAD_TRACE_ENABLED flag is on; in
            // both cases the future completes with null.
            if (((Boolean) zzba.zzc().getValue(AdFlags.WEBVIEW_LOAD_TRACE_ENABLED)).booleanValue()) {
                PerformanceTracer.recordEvent("rendering-webview-load-html-end", (TraceContext) this.cache);
            }
            future.complete(null);
            return;
        }
        int length = String.valueOf(errorCode).length();
        int length2 = String.valueOf(description).length() + 55;
        int length3 = String.valueOf(failingUrl).length();
        // 55 plus 15 cover the 70 fixed characters; a null description or URL prints as "null".
        StringBuilder sb = new StringBuilder(length + length2 + 15 + length3);
        sb.append("Ad Web View failed to load. Error code: ");
        sb.append(errorCode);
        sb.append(", Description: ");
        sb.append(description);
        sb.append(", Failing URL: ");
        sb.append(failingUrl);
        String sb2 = sb.toString();
        // Failure reaches the future's consumer as an Exception carrying the error code,
        // description and URL.
        future.fail(new Exception(sb2));
    }

    @Override // unnamed.AdLoadCallback
    public void onResultReady(Object p0) {
        // In this role, factory holds the ClickPingTask and cache holds the string given at
        // construction.
        ClickPingTask task = (ClickPingTask) this.factory;
        String str = (String) this.cache;
        String str2 = (String) p0;
        List clickUrls = task.getUrls();
        // The result string goes in as the extra URL value; onLoadFailed builds the same URLs with
        // null in its place.
        ArrayList arrayList = task.urlBuilder.buildUrls(task.response, task.config, false, str, str2, clickUrls, task.requestInfo, task.signals);
        PingCallback pingCallback = task.pingCallback;
        task.pinger.sendPings(arrayList, pingCallback);
    }

    public ViewLoadListener(TraceContext traceContext, ResultFuture future) {
        this.cache = traceContext;
        this.factory = future;
    }

    public ViewLoadListener(ClickPingTask task, String str) {
        this.cache = str;
        this.factory = task;
    }

    @Override // unnamed.AdLoadCallback
    public void onLoadFailed(Throwable t) {
        ClickPingTask task = (ClickPingTask) this.factory;
        String str = (String) this.cache;
        ArrayList arrayList = task.urlBuilder.buildUrls(task.response, task.config, false, str, null, task.getUrls(), task.requestInfo, task.signals);
        // Pings are still sent after a failure, but without a ping callback.
        task.pinger.sendPings(arrayList, null);
    }
}
