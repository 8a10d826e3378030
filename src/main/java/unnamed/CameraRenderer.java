package unnamed;

import android.hardware.HardwareBuffer;

import com.google.ar.core.Frame;

/**
 * Hands the camera image of each AR frame to the Vulkan renderer, with the screen geometry it is
 * drawn into.
 */
public final class CameraRenderer {
    public long handle;
    public boolean portrait;
    public float[] vertices;
    public boolean geometryChanged;
    public long frameTimestamp;

    public void createRenderer(long handle) {
        this.handle = handle;
    }

    public void updateGeometry(boolean portrait, float[] vertices, boolean changed) {
        this.portrait = portrait;
        this.vertices = vertices;
        this.geometryChanged = changed;
    }

    /** Takes the frame's image for the renderer; a frame without an image keeps the last one. */
    public void updateFrame(Frame frame, HardwareBuffer buffer, long handle) {
        if (handle == 0 || buffer == null) return;
        this.handle = handle;
        frameTimestamp = frame.getTimestamp();
    }
}
