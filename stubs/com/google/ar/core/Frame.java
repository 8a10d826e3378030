// Stand-in for ARCore's Frame: one update of the simulated device (camera pose, planes found so far, hit tests).
package com.google.ar.core;

import android.hardware.HardwareBuffer;
import android.media.Image;


import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {
    private final Camera camera;
    private final Collection<Plane> planes;
    private final long timestamp;
    private final boolean displayGeometryChanged;

    Frame(Camera camera, Collection<Plane> planes, long timestamp, boolean displayGeometryChanged) {
        this.camera = camera;
        this.planes = planes;
        this.timestamp = timestamp;
        this.displayGeometryChanged = displayGeometryChanged;
    }

    public Camera getCamera() {
        return camera;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasDisplayGeometryChanged() {
        return displayGeometryChanged;
    }

    public Pose getAndroidSensorPose() {
        return camera.getPose();
    }

    public PointCloud acquirePointCloud() {
        return new PointCloud();
    }

    /** The simulated camera image is handed to no renderer. */
    public HardwareBuffer getHardwareBuffer() {
        return null;
    }

    /** The sensor's image of the room at this frame (CameraImage). */
    public Image acquireCameraImage() {
        return new CameraImage(camera, timestamp);
    }

    /** Display and camera image share one frame here, so the coordinates are copied. */
    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) {
        outUvCoords.put(uvCoords.duplicate());
        outUvCoords.rewind();
    }

    /** The ray through display pixel (x, y) against each plane found, nearest hit first. */
    public List<HitResult> hitTest(float x, float y) {
        float[] o = camera.getPose().getTranslation();
        float[] d = camera.rayDirection(x, y);
        List<HitResult> hits = new ArrayList<>();
        for (Plane plane : planes) {
            Pose c = plane.getCenterPose();
            float[] n = c.getYAxis();
            float[] p = c.getTranslation();
            float denom = n[0] * d[0] + n[1] * d[1] + n[2] * d[2];
            // Only the front of a plane is hit.
            if (denom >= 0f) continue;
            float t = (n[0] * (p[0] - o[0]) + n[1] * (p[1] - o[1]) + n[2] * (p[2] - o[2])) / denom;
            if (t <= 0f) continue;
            float[] hit = {o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t};
            if (!plane.contains(c.inverse().transformPoint(hit))) continue;
            float distance = (float) Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]) * t;
            int i = 0;
            while (i < hits.size() && hits.get(i).getDistance() <= distance) i++;
            hits.add(i, new HitResult(new Pose(hit, c.getRotationQuaternion()), plane, distance));
        }
        return hits;
    }
}
