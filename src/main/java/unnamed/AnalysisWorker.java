package unnamed;

import com.google.ar.core.Pose;

/**
 * One worker of the depth analysis: it turns a depth image (with the pose it was taken at) into a
 * planar result through the manager's analyzer, and hands the result to the manager's listener.
 */
public final class AnalysisWorker {
    public final PointCloudManager manager;

    public AnalysisWorker(PointCloudManager manager) {
        this.manager = manager;
    }

    public void analyze(FrameSnapshot frame, Pose pose, DepthPointCloud config, SessionHelper helper) {
        if (!(manager.analyzer instanceof DepthAnalyzer)) return;
        TimedFrame result = ((DepthAnalyzer) manager.analyzer).analyze(frame, pose, config, helper);
        if (result != null && manager.listener != null) manager.listener.onFrameResult(result);
    }

    /** What the manager's analyzer does with a depth image. */
    public interface DepthAnalyzer {
        TimedFrame analyze(FrameSnapshot frame, Pose pose, DepthPointCloud config, SessionHelper helper);
    }
}
