package unnamed;

import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.google.ar.core.Pose;

import org.opencv.core.Mat;

import java.nio.ByteBuffer;

/** A shape detector run on camera frames: kind says which shapes it finds (rectangles or circles). */
public abstract class FrameProcessor {
    public final CVPCTrackingActivity.ShapeType kind;
    /** Set once dispose() has freed the buffers; a disposed detector takes no more frames. */
    public volatile boolean disposed;

    protected FrameProcessor(CVPCTrackingActivity.ShapeType kind) {
        this.kind = kind;
    }

    /** Looks for a shape in the frame's luminance bytes; null when none is found. */
    public abstract PoseCandidate detect(ByteBuffer frame, Pose cameraPose, float[] cameraData);

    /** Frees the detector's image buffers. */
    public abstract void dispose();

    /** Frees one image buffer, if there is one. */
    protected static void release(Mat mat) {
        if (mat != null) mat.release();
    }
}
