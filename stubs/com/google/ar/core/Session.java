// Stand-in for ARCore's Session: a simulated device in a fixed room. The floor is the plane y = 0
// (6 m x 6 m around the origin); a wall stands at z = -1.5 m facing +z (6 m wide, 2.5 m high, from the
// floor up). The device is held 1 m over the origin looking down at it, the display's top edge toward
// the wall, with a focal length of 200 display pixels: on the floor, 200 pixels across the display are
// 1 m, and the display's centre aims at the origin, 1 m away. No hand holds a phone exactly level: a
// pose looking straight down is held 3 degrees off, turned about the floor point below it (the x axis
// through it), the top edge down toward the wall; the camera stands 5 cm back from above that point and
// still aims at it from 1 m. The system property arcore.camera ("x,y,z,pitch" in m and degrees, pitch
// -90 looking down, held so, 0 looking at the wall) sets another pose; each update reads it, so changing
// it moves the device. The floor is found on the 3rd update, the wall on the 6th.
package com.google.ar.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Session {
    static final float FOCAL_LENGTH_PX = 200f;
    private static final double HAND_TILT = Math.toRadians(3);
    private static final int FLOOR_FRAME = 3;
    private static final int WALL_FRAME = 6;

    public enum Feature { SHARED_CAMERA }

    private final Plane floor = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING,
            new Pose(new float[]{0f, 0f, 0f}, new float[]{0f, 0f, 0f, 1f}), 6f, 6f);
    // Rotated +90 degrees about x: the plane's Y axis (its normal) is world +z.
    private final Plane wall = new Plane(Plane.Type.VERTICAL,
            new Pose(new float[]{0f, 1.25f, -1.5f}, new float[]{0.70710677f, 0f, 0f, 0.70710677f}), 6f, 2.5f);
    private final List<Plane> found = new ArrayList<>();
    private Pose cameraPose;
    private Config config = new Config(this);
    private CameraConfig cameraConfig = new CameraConfig();
    private final SharedCamera sharedCamera = new SharedCamera();
    private int width = 1;
    private int height = 1;
    private boolean geometryChanged;
    private int frames;

    public Session(Context context) {
        this(context, Collections.emptySet());
    }

    public Session(Context context, Set<Feature> features) {
        cameraPose = devicePose();
    }

    static Pose devicePose() {
        String[] c = System.getProperty("arcore.camera", "0,1,0,-90").split(",");
        float y = Float.parseFloat(c[1].trim());
        float given = Float.parseFloat(c[3].trim());
        // Straight down is held by hand: turned by the hand's tilt about the x axis through the floor point below.
        double tilt = given == -90f ? HAND_TILT : 0;
        double pitch = Math.toRadians(given) + tilt;
        return new Pose(
                new float[]{Float.parseFloat(c[0].trim()), (float) (y * Math.cos(tilt)),
                        (float) (Float.parseFloat(c[2].trim()) + y * Math.sin(tilt))},
                new float[]{(float) Math.sin(pitch / 2), 0f, 0f, (float) Math.cos(pitch / 2)});
    }

    public Config getConfig() {
        return config;
    }

    public void configure(Config config) {
        this.config = config;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void close() {
    }

    public boolean isDepthModeSupported(Config.DepthMode mode) {
        return mode == Config.DepthMode.DISABLED;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> configs = new ArrayList<>();
        if (filter.targetFps.contains(CameraConfig.TargetFps.TARGET_FPS_30)
                && filter.depthSensorUsage.contains(CameraConfig.DepthSensorUsage.DO_NOT_USE)) {
            configs.add(cameraConfig);
        }
        return configs;
    }

    public SharedCamera getSharedCamera() {
        return sharedCamera;
    }

    public void setCameraTextureName(int textureId) {
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        geometryChanged = this.width != width || this.height != height;
        this.width = width;
        this.height = height;
    }

    public Frame update() {
        cameraPose = devicePose();
        frames++;
        if (frames == FLOOR_FRAME) found.add(floor);
        if (frames == WALL_FRAME) found.add(wall);
        boolean changed = geometryChanged;
        geometryChanged = false;
        return new Frame(new Camera(cameraPose, width, height), new ArrayList<>(found), frames * 33_333_333L, changed);
    }

    @SuppressWarnings("unchecked")
    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> type) {
        return type.isAssignableFrom(Plane.class) ? (Collection<T>) new ArrayList<>(found) : new ArrayList<>();
    }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
