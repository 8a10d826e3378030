package unnamed;

import com.google.ar.core.Pose;

/**
 * One depth camera image with the poses around it: the floor's pose, the camera and depth sensor
 * poses, the time the poses were read (baseTime) and the time the image came (frameTime). Once
 * the next camera pose is known, interpolatedPose is filled from planePose (the camera's pose at
 * baseTime, which the image's pose lies between with the next one) and done set.
 */
public final class FrameSnapshot {
    public final short[] pixels;
    public final Pose floorPose;
    public final Pose planePose;
    public final Pose cameraPose;
    public final Pose sensorPose;
    public final long baseTime;
    public final long frameTime;
    public final int width;
    public final int height;
    public volatile Pose interpolatedPose;
    public volatile boolean done;

    public FrameSnapshot(short[] pixels, Pose floorPose, Pose cameraPose, Pose sensorPose, long baseTime, int width, int height) {
        this(pixels.clone(), floorPose, cameraPose, sensorPose, baseTime, System.currentTimeMillis(), width, height);
    }

    private FrameSnapshot(short[] pixels, Pose floorPose, Pose cameraPose, Pose sensorPose, long baseTime, long frameTime, int width, int height) {
        this.pixels = pixels;
        this.floorPose = floorPose;
        this.planePose = cameraPose;
        this.cameraPose = cameraPose;
        this.sensorPose = sensorPose;
        this.baseTime = baseTime;
        this.frameTime = frameTime;
        this.width = width;
        this.height = height;
    }

    public FrameSnapshot copy() {
        FrameSnapshot copy = new FrameSnapshot(pixels.clone(), floorPose, cameraPose, sensorPose, baseTime, frameTime, width, height);
        copy.interpolatedPose = interpolatedPose;
        copy.done = done;
        return copy;
    }
}
