package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The depth point-cloud analysis: its workers (one flag each, true while the worker is free), the
 * analyzer that turns depth frames into planar frames, and the renderer of what was found. It
 * starts with one worker, busy until detection resumes it.
 */
public final class PointCloudManager {
    /** Told about each analysed frame. */
    public interface Listener {
        void onFrameResult(TimedFrame frame);
    }

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Object analyzer;
    public volatile boolean initialized;
    public volatile boolean active;
    public final ArrayList<Object> workers = new ArrayList<>();
    public final ArrayList<Boolean> workerAvailable = new ArrayList<>();
    public final ArrayList<Boolean> flags = workerAvailable;
    public final PolygonRenderer renderer = new PolygonRenderer();
    public final Listener listener;

    public PointCloudManager(Listener listener) {
        this.listener = listener;
        analyzer = new BoxAnalyzer();
        workers.add(new AnalysisWorker(this));
        workerAvailable.add(Boolean.FALSE);
        initialized = true;
    }
}
