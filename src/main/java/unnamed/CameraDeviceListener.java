package unnamed;

import android.util.Size;

import com.alreno.aruler.ar.DepthSensingActivity;

/**
 * The AR screen learns the depth camera once its configuration is read: the depth image's size and
 * the point cloud that turns its pixels into points in space (from the camera's sensor size and
 * focal length).
 */
public final class CameraDeviceListener implements ConfigListener {
    public final DepthSensingActivity activity;

    public CameraDeviceListener(DepthSensingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigured(DepthCameraConfig config) {
        // The depth reader delivers 240 x 180 frames (CameraSessionManager's ImageReader).
        activity.depthWidth = 240;
        activity.depthHeight = 180;
        activity.depthPixels = new short[240 * 180];
        CameraInfo info = config.baseInfo;
        CameraParams params = new CameraParams();
        params.cameraId = activity.lastCameraId;
        params.depthCamera.id = config.cameraId;
        params.depthCamera.intrinsics = new float[5];
        params.imageSize = new Size(activity.depthWidth, activity.depthHeight);
        params.depthWidth = activity.depthWidth;
        params.depthHeight = activity.depthHeight;
        params.sensorWidth = info.sensorSize.getWidth();
        params.sensorHeight = info.sensorSize.getHeight();
        params.focalLength = info.focalLength;
        // Pinhole intrinsics of the depth image: focal length and centre in pixels.
        float fx = info.focalLength / params.sensorWidth * params.depthWidth;
        float fy = info.focalLength / params.sensorHeight * params.depthHeight;
        params.intrinsics = new float[]{fx, fy, params.depthWidth * 0.5f, params.depthHeight * 0.5f};
        params.sensorOffset = new float[3];
        params.distortion = new float[5];
        activity.pointCloudConfig = new DepthPointCloud(params);
    }
}
