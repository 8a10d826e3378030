// Stand-in for ARCore's CameraConfig: the simulated device's one back camera, 640x480 at 30 fps, no depth sensor.
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum DepthSensorUsage { REQUIRE_AND_USE, DO_NOT_USE }

    public enum TargetFps { TARGET_FPS_30 }

    public Size getImageSize() {
        return new Size(640, 480);
    }

    public String getCameraId() {
        return "0";
    }
}
