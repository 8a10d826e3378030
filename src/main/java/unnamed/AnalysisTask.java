/*
 * Wraps one worker's depth analysis pass as a Runnable. When the pass ends, it marks that worker's
 * slot in the manager as free again.
 */
package unnamed;

import com.google.ar.core.Pose;

/** Runs one worker's analysis of a depth image, then marks the worker free again. */
public final class AnalysisTask implements Runnable {
    public final PointCloudManager manager;
    public final AnalysisWorker worker;
    public final FrameSnapshot frame;
    public final Pose pose;
    public final DepthPointCloud config;
    public final SessionHelper helper;
    /**
     * index is this worker's slot in the manager's workerAvailable list.
     */
    public final int index;

    public AnalysisTask(PointCloudManager manager, AnalysisWorker worker, FrameSnapshot frame, Pose pose, DepthPointCloud config, SessionHelper helper, int index) {
        this.manager = manager;
        this.worker = worker;
        this.frame = frame;
        this.pose = pose;
        this.config = config;
        this.helper = helper;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            worker.analyze(frame, pose, config, helper);
        } finally {
            manager.workerAvailable.set(index, Boolean.TRUE);
        }
    }
}
