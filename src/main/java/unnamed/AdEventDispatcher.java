/*
 * Dispatches ad events and reports impression trackers for one ad response, using collaborators
 * all taken from a builder at construction. dispatchEvent forwards straight to the event sink,
 * release releases the reporter and then detaches this object from the listener hub, and
 * reportImpressions logs tracker URLs through the optional event logger.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;

public class AdEventDispatcher implements AdEventTarget {
    public final AdRequestContext requestConfig;
    public final AdResponseInfo response;
    public final AdLoadListener adLoader;
    public final AdReporter reporter;
    public final ListenerSet listenerSet;
    public final PauseRegistry pauseRegistry;
    public final AdRefresher refresher;
    public final SetDispatcher listenerHub;
    public final EventSink eventSink;
    public final TrackerCore trackerCore;
    public final EventLogger eventLogger;

    /**
     * Copies each collaborator from the builder as it is, with no checks, so a null eventLogger is
     * accepted here and handled later by reportImpressions.
     */
    public AdEventDispatcher(AdEventDispatcherBuilder builder) {
        this.requestConfig = builder.requestConfig;
        this.response = builder.response;
        this.adLoader = builder.adLoader;
        this.reporter = builder.reporter;
        this.listenerSet = builder.listenerSet;
        this.pauseRegistry = builder.pauseRegistry;
        this.refresher = builder.refresher;
        this.listenerHub = builder.listenerHub;
        this.eventSink = builder.eventSink;
        this.trackerCore = builder.trackerCore;
        this.eventLogger = builder.eventLogger;
    }

    @Override
    public final void dispatchEvent() {
        this.eventSink.dispatch();
    }

    public void release() {
        this.reporter.release();
        this.listenerHub.unsubscribe(this);
    }

    public final void reportImpressions() {
        TrackerList trackers = response.impressionTrackers;
        if (trackers != null && !trackers.isEmpty()) {
            // Nothing is logged when there is no logger or the reporting flag is off, and both of
            // these checks run only after the tracker list is known to be non-null and non-empty.
            if (eventLogger == null) return;

            FlagKey flag = AdFlags.TRACKER_REPORTING_ENABLED;
            if (!((Boolean) zzba.zzc().a(flag)) || trackers.isEmpty()) return;

            // The labeled continue moves on to the next tracker entry after its first type 1
            // match, so each entry logs at most once: types {1, 1} give one event and types {2, 3}
            // give none.
            innerLoop:
            for (TrackerListIterator iterator = trackers.listIterator(0); iterator.hasNext(); ) {
                TrackerEntry next = (TrackerEntry) iterator.next();
                int[] availableTypes = next.types;
                for (int c : availableTypes) {
                    if (c == 1) {
                        EventLogger _eventLogger = eventLogger;
                        String _trackedUrl = next.url;
                        long _timestamp = zzt.zzk().currentTimeMillis();
                        _eventLogger.logEvent(1, _trackedUrl, _timestamp);
                        continue innerLoop;
                    }
                }
            }
        }
    }
}
