// Stand-in for ARCore's CameraConfigFilter: the simulated camera matches 30 fps without a depth sensor.
package com.google.ar.core;

import java.util.EnumSet;

public class CameraConfigFilter {
    EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);
    EnumSet<CameraConfig.DepthSensorUsage> depthSensorUsage = EnumSet.allOf(CameraConfig.DepthSensorUsage.class);

    /**
     * The session is ignored; ARCore builds its native filter from it.
     */
    public CameraConfigFilter(Session session) {
    }

    public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> fps) {
        targetFps = fps;
        return this;
    }

    public CameraConfigFilter setDepthSensorUsage(EnumSet<CameraConfig.DepthSensorUsage> usage) {
        depthSensorUsage = usage;
        return this;
    }
}
