package unnamed;

import com.alreno.aruler.cv_pc.cores.cv.CVCore_Circle;
import com.google.ar.core.Pose;

import java.nio.ByteBuffer;

/**
 * Runs one detector on one camera frame, off the render thread. A quad it finds goes to the
 * activity (TrackingRunnable, kind 0) on the render thread; the detector is then free again.
 */
public final class ProcessTask implements Runnable {
    public final TrackingProcessor processor;
    public final FrameProcessor detector;
    public final ByteBuffer frame;
    public final Pose cameraPose;
    public final float[] projMatrix;
    public final int index;

    public ProcessTask(TrackingProcessor processor, FrameProcessor detector, ByteBuffer frame, Pose cameraPose,
                       float[] projMatrix, int index) {
        this.processor = processor;
        this.detector = detector;
        this.frame = frame;
        this.cameraPose = cameraPose;
        this.projMatrix = projMatrix;
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            PoseCandidate found = detector.detect(frame, cameraPose, projMatrix);
            if (found instanceof CurvePointSampler && processor.activity != null) {
                processor.activity.queueGlTask(new TrackingRunnable(0, processor.activity, found));
            } else if (found instanceof TrackingResult && processor.activity != null) {
                // An ellipse becomes a circle candidate: its outline placed on the plane again.
                CircleShape circle = new CircleShape();
                circle.initialize(found.corners, cameraPose, projMatrix,
                        new FrameSize(((CVCore_Circle) detector).imageSize));
                processor.activity.queueGlTask(new TrackingRunnable(1, processor.activity, circle));
            }
        } finally {
            synchronized (processor.stateLock) {
                if (index < processor.processorFlags.size()) processor.processorFlags.set(index, Boolean.TRUE);
            }
        }
    }
}
