package unnamed;

import com.google.ar.core.Pose;
import com.alreno.aruler.ar.ARulerActivity;
import com.alreno.aruler.ar.CVPCTrackingActivity;
import com.alreno.aruler.cv_pc.cores.cv.CVCore_Circle;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TrackingProcessor {
    // Flag to track if detectors are currently active
    public volatile boolean active;
    public ARulerActivity activity = null;
    // Processors for different shape geometries
    public final ArrayList<FrameProcessor> processors = new ArrayList<>();
    // State flags for available processor instances
    public final ArrayList<Boolean> processorFlags = new ArrayList<>();
    public TargetOverlay quadOverlay;
    public AnimatedPathRenderer circleOverlay;
    // Flag indicating detector initialization
    public volatile boolean initialized = false;
    /**
     * One static single-thread executor is shared by all instances, so frame tasks run one at a
     * time in submit order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Object frameLock = new Object();
    public final Object resultLock = new Object();
    public final Object stateLock = new Object();
    /** A detection not yet shown; dropped when the selection ends. */
    public PoseCandidate pending;

    /**
     * Constructs a new TrackingProcessor with a reference to the parent activity.
     *
     * @param act The tracking activity
     */
    public TrackingProcessor(CVPCTrackingActivity act) {
        // Initialize processor availability flags
        Collections.fill(processorFlags, Boolean.FALSE);
        // Frames are ignored until active is set true.
        active = false;

        // Register a listener with the activity
        FrameNotification listener = new FrameNotification(this);
        // Frames can arrive before initDetectors. processFrame returns while activity is null and
        // loops zero times over the empty lists.
        act.listeners.add(listener);
    }

    /**
     * Processes a camera frame for shape detection.
     *
     * @param cameraPose The camera's current pose
     * @param projMatrix The matrix passed along with the frame
     * @param frameBuffer The frame image data
     * @param shape The shape type for the current frame
     */
    public final void processFrame(Pose cameraPose, float[] projMatrix, ByteBuffer frameBuffer, CVPCTrackingActivity.ShapeType shape) {
        if (activity == null) return;
        if(active)
            // Go through all detector instances
            for (int index = 0; index < processorFlags.size(); index++) {
                // processors and processorFlags share indices, and the flag at an index says
                // whether that processor may take a frame.
                FrameProcessor processor = processors.get(index);

                // Only a free processor of the frame's shape takes it, and busy ones skip it, so
                // frames can go unprocessed. The task gets its own copy of the bytes, as it runs
                // after the camera image they came from is closed.
                if (processor.kind == shape && processorFlags.get(index)) {
                    // Mark instance as busy while its task runs
                    processorFlags.set(index, false);
                    // Copy data frame
                    byte[] frameBytes = new byte[frameBuffer.remaining()];
                    frameBuffer.duplicate().get(frameBytes);
                    ByteBuffer frameCopy = ByteBuffer.wrap(frameBytes);
                    // Process the frame
                    executor.execute(new ProcessTask(
                            this, processor, frameCopy, cameraPose, projMatrix, index));
                }
            }

    }

    /**
     * Populates the processor collection.
     */
    public final void initDetectors(int width, int height, int spatialWindow, int chromaWindow, int minDim, int maxDim) {
        // Configure frame dimensions for processing
        FrameSize processingSize = new FrameSize(width, height, minDim, maxDim);

        // Calling this again appends a second quad and circle pair and a second pair of flags.
        quadOverlay = new TargetOverlay(processingSize);

        circleOverlay = new AnimatedPathRenderer();

        // Create shape-specific frame processors
        QuadDetector quadDetector = new QuadDetector(new FrameSize(processingSize), spatialWindow, chromaWindow);
        // Each detector gets its own copy of the processing size.
        CVCore_Circle circleDetector = new CVCore_Circle(new FrameSize(processingSize), spatialWindow, chromaWindow);

        // Each detector gets a separate overlay holder that refers back to this processor.
        final OverlayHolder holderQuad = new OverlayHolder(this);

        quadDetector.overlay = holderQuad;

        final OverlayHolder holderCircle = new OverlayHolder(this);

        circleDetector.overlay = holderCircle;

        // Register processors
        processors.add(quadDetector);
        // Index 0 is the quad detector and index 1 the circle detector, matching the flags added
        // below.
        processors.add(circleDetector);

        // Initialize processor availability flags
        processorFlags.add(false);
        // Both start false, so processFrame dispatches nothing until a flag is set true.
        processorFlags.add(false);

        // Update states
        initialized = true;
        Collections.fill(processorFlags, Boolean.FALSE);
    }

}
