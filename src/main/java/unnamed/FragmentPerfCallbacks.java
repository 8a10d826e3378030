/*
 * Holds the performance collaborators passed in and a map from fragment objects to Firebase
 * Performance Trace objects. One static logger from PerfLogger.getInstance is shared by all
 * instances.
 */
package unnamed;

import com.google.firebase.perf.metrics.Trace;

import java.util.WeakHashMap;

public final class FragmentPerfCallbacks extends androidx.fragment.app.s.k {

    public static final PerfLogger LOGGER;
    public final RequestMetricBuilder requestMetricBuilder;
    public final MetricsRecorder metricsRecorder;
    public final AppStateMonitor appStateMonitor;
    public final SessionManager sessionManager;
    /**
     * WeakHashMap holds its keys weakly, so an entry does not keep its key object alive. The map
     * is not synchronized.
     */
    public final WeakHashMap<androidx.fragment.app.n, Trace> traces = new WeakHashMap<>();

    static {
        LOGGER = PerfLogger.getInstance();
    }

    public FragmentPerfCallbacks(SessionManager sessionManager, MetricsRecorder metricsRecorder, RequestMetricBuilder requestMetricBuilder, AppStateMonitor appStateMonitor) {
        this.sessionManager = sessionManager;
        this.metricsRecorder = metricsRecorder;
        this.requestMetricBuilder = requestMetricBuilder;
        this.appStateMonitor = appStateMonitor;
    }

}
