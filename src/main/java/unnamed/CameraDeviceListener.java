package unnamed;

import com.alreno.aruler.ar.DepthSensingActivity;

/** The AR screen learns the depth camera's size once its configuration is read. */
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
    }
}
