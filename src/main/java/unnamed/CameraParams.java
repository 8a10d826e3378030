package unnamed;

import android.util.Size;

/** The depth camera's parameters a depth point cloud is built for. */
public final class CameraParams {
    /** The depth sensor: its camera id and lens distortion coefficients. */
    public static final class DepthCamera {
        public String id;
        public float[] intrinsics;
    }

    public DepthCamera depthCamera = new DepthCamera();
    /** The colour camera's id and intrinsics (fx, fy, cx, cy) at imageSize. */
    public String cameraId;
    public float[] intrinsics;
    public Size imageSize;
    public int depthWidth, depthHeight;
    public float[] sensorOffset, distortion;
    /** Sensor size and focal length in mm. */
    public float sensorWidth, sensorHeight, focalLength;
}
