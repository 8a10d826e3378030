package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.google.ar.core.Pose;

import java.nio.ByteBuffer;

/** Hands each camera frame the activity announces to its tracking processor's detectors. */
public final class FrameNotification {
    public final TrackingProcessor processor;

    public FrameNotification(TrackingProcessor processor) {
        this.processor = processor;
    }

    public void onFrame(Pose cameraPose, float[] projMatrix, ByteBuffer frame, CVPCTrackingActivity.ShapeType shape) {
        processor.processFrame(cameraPose, projMatrix, frame, shape);
    }
}
