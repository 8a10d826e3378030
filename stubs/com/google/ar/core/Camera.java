// Stand-in for ARCore's Camera: the simulated device's camera, a pinhole with a focal length of
// Session.FOCAL_LENGTH_PX display pixels, its principal point at the display's centre.
package com.google.ar.core;

public class Camera {
    private final Pose pose;
    final int width;
    final int height;

    Camera(Pose pose, int width, int height) {
        this.pose = pose;
        this.width = width;
        this.height = height;
    }

    public Pose getPose() {
        return pose;
    }

    public Pose getDisplayOrientedPose() {
        return pose;
    }

    /** The camera texture is the display's size. */
    public CameraIntrinsics getTextureIntrinsics() {
        return new CameraIntrinsics(width, height);
    }

    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public void getViewMatrix(float[] dest, int offset) {
        pose.inverse().toMatrix(dest, offset);
    }

    /** OpenGL projection (column-major) for the display size set with Session.setDisplayGeometry. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        for (int i = 0; i < 16; i++) dest[offset + i] = 0f;
        dest[offset] = 2f * Session.FOCAL_LENGTH_PX / width;
        dest[offset + 5] = 2f * Session.FOCAL_LENGTH_PX / height;
        dest[offset + 10] = -(far + near) / (far - near);
        dest[offset + 11] = -1f;
        dest[offset + 14] = -2f * far * near / (far - near);
    }

    /** The world direction of the ray through display pixel (x, y). */
    float[] rayDirection(float x, float y) {
        return pose.rotateVector(new float[]{
                (x - width / 2f) / Session.FOCAL_LENGTH_PX, -(y - height / 2f) / Session.FOCAL_LENGTH_PX, -1f});
    }
}
